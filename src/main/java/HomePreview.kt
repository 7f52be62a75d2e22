/*
 * Renders a three-button menu screen in the Compose preview pane from an inline JSON description
 * and an empty data model. As in FeedbackPreview, both JSON strings are parsed with the app's Gson
 * instance. They are then merged with a new RulesEngine and a default StateInfo by
 * createOrUpdateDynamicUiDataModel. The resulting data model is drawn by DynamicPanel inside
 * FrismKotlinTheme.
 */
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.ralrirex.mobiemr.frismkotlin.io.IoModule
import com.ralrirex.mobiemr.frismkotlin.rules.RulesEngine
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicUiDesc
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.ui.main.model.StateInfo
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.DynamicPanel
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.createOrUpdateDynamicUiDataModel
import com.ralrirex.mobiemr.frismkotlin.ui.theme.FrismKotlinTheme

@Composable
@Preview
fun HomePreviewPreview(){
    // The root is a MenuScreenWidget whose main list holds three CustomButtonWidget entries, each
    // with an icon and an onClick string. None of them has a source field, which is why the data
    // model below can leave props empty.
    val desc = "{\n" +
            "    \"class\": \"homeScreen\",\n" +
            "    \"root\": {\n" +
            "      \"label\": \"Home Screen\",\n" +
            "      \"placeholder\": \"Home Screen\",\n" +
            "      \"events\": {},\n" +
            "      \"widgetType\": \"MenuScreenWidget\",\n" +
            "      \"ui\": {\n" +
            "        \"main\": [\n" +
            "          {\n" +
            "            \"name\": \"caseload\",\n" +
            "            \"label\": \"Caseload\",\n" +
            "            \"placeholder\": \"Caseload\",\n" +
            "            \"widgetType\": \"CustomButtonWidget\",\n" +
            "            \"events\": {\n" +
            "              \"onClick\": \"nav: caseload searchResult=#call(client.findAll)\"\n" +
            "            },\n" +
            "            \"icon\": \"drawable.dashboard\"\n" +
            "          },\n" +
            "          {\n" +
            "            \"name\": \"cohorts\",\n" +
            "            \"label\": \"Cohorts\",\n" +
            "            \"placeholder\": \"Cohorts\",\n" +
            "            \"widgetType\": \"CustomButtonWidget\",\n" +
            "            \"events\": {\n" +
            "              \"onClick\": \"nav: cohorts cohortsList=#call(cohort.findAll)\"\n" +
            "            },\n" +
            "            \"icon\": \"drawable.cohorts\"\n" +
            "          },\n" +
            "          {\n" +
            "            \"name\": \"referrals\",\n" +
            "            \"label\": \"Referrals\",\n" +
            "            \"placeholder\": \"Referrals\",\n" +
            "            \"widgetType\": \"CustomButtonWidget\",\n" +
            "            \"events\": {\n" +
            "              \"onClick\": \"nav: referrals\"\n" +
            "            },\n" +
            "            \"icon\": \"drawable.backref\"\n" +
            "          }\n" +
            "        ]\n" +
            "      }\n" +
            "    }\n" +
            "  }"

    val dynamicUiDesc = IoModule.gson().fromJson(desc, DynamicUiDesc::class.java)

    // An Object with an empty props list fits this screen, because no widget in the description
    // names a source.
    val dataModel = "{\n" +
            "    \"type\": \"Object\",\n" +
            "    \"class\": \"\",\n" +
            "    \"props\": [    \n" +
            "         \n" +
            "    ]\n" +
            "}"

    val dynamicDataModel = IoModule.gson().fromJson(dataModel, TypedValue::class.java)

    val engine = RulesEngine()
    val nav = StateInfo.default()

    // The lambda forwards each text and state info it is given to engine.inlineParse and hands
    // that result back to the merge.
    val (state, changes) = createOrUpdateDynamicUiDataModel(
        nav,
        dynamicUiDesc,
        dynamicDataModel
    ) { text, info -> engine.inlineParse(text, info) }

    FrismKotlinTheme {
        // state!! throws NullPointerException if the merge yields no state, so the preview fails
        // here rather than drawing an empty panel. The trailing lambda is empty, so nothing is
        // done with whatever the panel passes to it.
        DynamicPanel(
            dynamicUiDataModel = state!!.main.dynamicUiDataModel,
        ){}
    }
}
