/*
 * Renders a referrals menu screen in the Compose preview pane, built the same way as the referral
 * detail preview. Both JSON strings are parsed with IoModule's Gson and then merged by
 * createOrUpdateDynamicUiDataModel, starting from StateInfo.default() and using the rules engine's
 * inlineParse. DynamicPanel draws the main state's model inside the app theme.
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
 * No uiMode is set, unlike the detail preview, so these render in the default theme mode.
 */
@Preview(name = "Referrals (Phone)", widthDp = 360, heightDp = 640)
@Preview(
    name = "Referrals (Phone - Landscape)",
    widthDp = 640,
    heightDp = 360,
)
@Composable
fun ReferralsPreview() {

    // The record has no props because no widget in the description below declares a "source" to
    // read from.
    val typedValueJs = """
{
    "type": "Object",
    "class": "",
    "props": [    
         
    ]
}
    """.trimIndent()

    // Two image buttons separated by a spacer, plus a back arrow. Each button's onClick string
    // names a destination followed by key=value pairs whose values are #call expressions, one for
    // the pending list and one for the completed list. The back arrow uses a bare "navback".
    val dynamicUiDescJs = """
{
    "class": "referrals",
    "root": {
      "name": "top_level",
      "label": "Referrals",
      "placeholder": "Referrals",
      "widgetType": "TopLevelScreenWidget",
      "events": {},
      "ui": {
        "main": [
          {
            "name": "outref",
            "label": "Outward Referrals",
            "placeholder": "Outward Referrals",
            "widgetType": "CustomButtonWidget",
            "events": {
              "onClick": "nav: outward_referrals pendingReferralsList=#call(referral.findAllPendingOutwardReferrals) completedReferralsList=#call(referral.findAllCompletedOutwardReferrals)"
            },
            "icon": "drawable.outref"
          },
          {
            "name": "VerticalSpacerWidget",
            "label": "VerticalSpacerWidget",
            "placeholder": "VerticalSpacerWidget",
            "widgetType": "VerticalSpacerWidget",
            "defaultValue": "15",
            "events": {}
          },
          {
            "name": "backref",
            "label": "Back Referrals",
            "placeholder": "Back Referrals",
            "widgetType": "CustomButtonWidget",
            "events": {
              "onClick": "nav: back_referrals pendingReferralsList=#call(referral.findAllPendingBackReferrals) completedReferralsList=#call(referral.findAllCompletedBackReferrals)"
            },
            "icon": "drawable.backref"
          }
        ],
        "leftTopIcons": [
          {
            "name": "topIcon",
            "label": "topIcon",
            "placeholder": "topIcon",
            "widgetType": "None",
            "icon": "icons.Filled.ArrowBack",
            "events": {
              "onClick": "navback"
            }
          }
        ]
      }
    }
  }
""".trimIndent()

    val dynamicUiDesc = IoModule.gson().fromJson(dynamicUiDescJs, DynamicUiDesc::class.java)
    val root = IoModule.gson().fromJson(typedValueJs, TypedValue::class.java)

    val rulesEngine = RulesEngine()

    // The second element of the returned pair is dropped. The !! below fails the preview if the
    // state comes back null.
    val (stateInfo, _) = createOrUpdateDynamicUiDataModel(
        stateInfo = StateInfo.default(), dynamicUiDesc = dynamicUiDesc,
        model = root,
        inlineParse = rulesEngine::inlineParse
    )
    FrismKotlinTheme {
        stateInfo!!.main.let {
            // The empty trailing lambda discards whatever the panel passes to it, so button clicks
            // are not acted on in the preview.
            DynamicPanel(it.dynamicUiDataModel) {}
        }
    }
}
