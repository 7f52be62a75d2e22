/*
 * Renders a two-field feedback form in the Compose preview pane, built entirely from inline JSON
 * rather than from app state. A screen description and a matching data model are each parsed with
 * the app's Gson instance. They are then merged by createOrUpdateDynamicUiDataModel, together with
 * a fresh RulesEngine and a default StateInfo. The resulting state holds the data model that
 * DynamicPanel draws inside FrismKotlinTheme. The steps must run in this order, since the merge
 * needs both parsed objects and the panel needs the merge result.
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

/**
 * Preview lets the IDE render this function with no arguments, and Composable lets it call the
 * theme and DynamicPanel.
 */
@Composable
@Preview
fun FeedbackPreview(){
    // The root is a TopLevelScreenWidget with two fields in main, a back icon in leftTopIcons, and
    // a bottom bar holding Save and Cancel items. Each field's source names a prop in the data
    // model below, so appropriateReferral and comments must stay in step with those prop names.
    val desc = "{\n" +
            "  \"class\": \"feedback\",\n" +
            "  \"root\": {\n" +
            "    \"name\": \"top_level\",\n" +
            "    \"label\": \"Feedback\",\n" +
            "    \"placeholder\": \"Feedback\",\n" +
            "    \"widgetType\": \"TopLevelScreenWidget\",\n" +
            "    \"events\": {},\n" +
            "    \"ui\": {\n" +
            "      \"main\": [\n" +
            "        {\n" +
            "          \"name\": \"appropriateReferral\",\n" +
            "          \"source\": \"appropriateReferral\",\n" +
            "          \"label\": \"Appropriate referral\",\n" +
            "          \"placeholder\": \"na\",\n" +
            "          \"events\": {\n" +
            "            \"onChange\": \"update: appropriateReferral\"\n" +
            "          },\n" +
            "          \"widgetType\": \"UiYesNoOption\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"comments\",\n" +
            "          \"source\": \"comments\",\n" +
            "          \"label\": \"Comments\",\n" +
            "          \"placeholder\": \"Comments\",\n" +
            "          \"widgetType\": \"UiLongText\",\n" +
            "          \"events\": {\n" +
            "            \"onChange\": \"update: comments\"\n" +
            "          }\n" +
            "        }\n" +
            "      ],\n" +
            "      \"leftTopIcons\": [\n" +
            "        {\n" +
            "          \"name\": \"topIcon\",\n" +
            "          \"label\": \"topIcon\",\n" +
            "          \"placeholder\": \"topIcon\",\n" +
            "          \"widgetType\": \"None\",\n" +
            "          \"icon\": \"icons.Filled.ArrowBack\",\n" +
            "          \"events\": {\n" +
            "            \"onClick\": \"nav: back_referral\"\n" +
            "          }\n" +
            "        }\n" +
            "      ],\n" +
            "      \"bottomNavigation\": [\n" +
            "        {\n" +
            "          \"name\": \"bottomNavigation\",\n" +
            "          \"label\": \"bottomNavigation\",\n" +
            "          \"placeholder\": \"bottomNavigation\",\n" +
            "          \"widgetType\": \"BottomNavigationWidget\",\n" +
            "          \"events\": {},\n" +
            "          \"ui\": {\n" +
            "            \"main\": [\n" +
            "              {\n" +
            "                \"name\": \"bottomNavigationItem\",\n" +
            "                \"label\": \"Save\",\n" +
            "                \"placeholder\": \"Save\",\n" +
            "                \"widgetType\": \"None\",\n" +
            "                \"defaultValue\": \"true\",\n" +
            "                \"icon\": \"icons.Filled.Save\",\n" +
            "                \"events\": {\n" +
            "                  \"onClick\": \"nav: back_referral #new(back_referral)\"\n" +
            "                }\n" +
            "              },\n" +
            "              {\n" +
            "                \"name\": \"bottomNavigationItem\",\n" +
            "                \"label\": \"Cancel\",\n" +
            "                \"placeholder\": \"Cancel\",\n" +
            "                \"widgetType\": \"None\",\n" +
            "                \"defaultValue\": \"false\",\n" +
            "                \"icon\": \"icons.Filled.Clear\",\n" +
            "                \"events\": {\n" +
            "                  \"onClick\": \"nav: back_referral\"\n" +
            "                }\n" +
            "              }\n" +
            "            ]\n" +
            "          }\n" +
            "        }\n" +
            "      ]\n" +
            "    }\n" +
            "  }\n" +
            "}"

    // Gson's fromJson throws JsonSyntaxException on malformed text, so a typo in the string above
    // stops the preview at this line.
    val dynamicUiDesc = IoModule.gson().fromJson(desc, DynamicUiDesc::class.java)

    // These are the values the form starts with: appropriateReferral is "yes" and comments is an
    // empty string, both typed String.
    val dataModel = "{\n" +
            "    \"type\": \"Object\",\n" +
            "    \"class\": \"\",\n" +
            "    \"props\": [ \n" +
            "        { \n" +
            "            \"name\": \"appropriateReferral\", \n" +
            "            \"type\": \"String\", \n" +
            "            \"value\": \"yes\" \n" +
            "        },\n" +
            "        { \n" +
            "            \"name\": \"comments\", \n" +
            "            \"type\": \"String\", \n" +
            "            \"value\": \"\" \n" +
            "        }\n" +
            "    ]\n" +
            "}"

    val dynamicDataModel = IoModule.gson().fromJson(dataModel, TypedValue::class.java)

    // The engine and the navigation state are created locally on each composition, so nothing is
    // shared with other previews.
    val engine = RulesEngine()
    val nav = StateInfo.default()

    // The lambda forwards each text and state info it is given to engine.inlineParse and returns
    // that result to the merge; only the state half of the returned pair is used below.
    val (state, changes) = createOrUpdateDynamicUiDataModel(
        nav,
        dynamicUiDesc,
        dynamicDataModel
    ) { text, info -> engine.inlineParse(text, info) }

    FrismKotlinTheme {
        // state!! throws NullPointerException if the merge returns no state, so a description the
        // merge cannot turn into a state stops the preview here. The trailing lambda is empty, so
        // nothing is done with whatever the panel passes to it.
        DynamicPanel(
            dynamicUiDataModel = state!!.main.dynamicUiDataModel,
        ){}
    }
}
