/*
 * Renders a sample client dashboard in the Compose tooling preview without a running app. Two JSON
 * strings drive it. One is a typed data tree for a single client. The other is a widget
 * description whose source fields name props in that tree. Both are parsed with the shared Gson
 * instance from IoModule and passed, with a default StateInfo and the rules engine's inline
 * parser, to createOrUpdateDynamicUiDataModel. The resulting state's data model is then drawn by
 * DynamicPanel inside the app theme, so parsing and model building must finish before the panel is
 * composed.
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
import java.util.UUID

@Preview
@Composable
private fun CaseloadClientScreenWidgetPreview() {
    // In this typed data tree every node carries a type tag, and leaf values are strings even for
    // Number and Date, for example "3" and "1981-01-01". The clientId is filled in by string
    // interpolation with a fresh random UUID, so it differs each time the function runs.
    val preview = """
        {
            "type": "Object",
            "class": "",
            "props": [           
                {
                    "name": "dashboardCard",
                    "type": "Object",
                    "class": "",
                    "props": [
                            { "name": "name", "type": "String", "value": "Jane Doe" },
                            { "name": "clientId", "type": "Key", "value": "${UUID.randomUUID()}" },
                            { "name": "dob", "type": "Date", "value": "1981-01-01" }
                    ]
                },
                {
                    "name": "clientReferrals",
                    "type": "Object",
                    "class": "",
                    "props": [
                        { "name": "currentReferrals", "type": "Number", "value": "3" },
                        { "name": "completedReferrals", "type": "Number", "value": "2" }
                    ]
                },
                {
                    "name": "clientCohorts",
                    "type": "Object",
                    "class": "",
                    "props": [
                        { "name": "currentCohorts", "type": "Number", "value": "3" },
                        { "name": "completedCohorts", "type": "Number", "value": "2" }
                    ]
                },
                {
                    "name": "riskAssessment",
                    "type": "Object",
                    "class": "",
                    "props": [
                        { "name": "score", "type": "Number", "value": "3" }
                    ]
                }
            ]
        }
    """.trimIndent()

    // This is the widget description for class caseloadClient. Each source names a prop at the
    // matching level of the preview tree: dashboardCard at the top, then name, clientId and dob
    // inside it. A prop renamed in one string therefore needs the same change in the other. The
    // DetailButtonWidget children also set defaultValue to the same numbers as the preview data, 3
    // and 2, so seeing those numbers on screen does not by itself show which value was used.
    // Unlike the data string, this one is not trimmed, and JSON parsing ignores that whitespace.
    val desc = """{
   "class":"caseloadClient",
   "root":{
      "name":"top_level",
      "label":"Client Dashboard",
      "placeholder":"Client Dashboard",
      "widgetType":"TopLevelScreenWidget",
      "events":{
         
      },
      "ui":{
         "main":[
            {
               "name":"DashboardCard",
               "label":"DashboardCard",
               "placeholder":"DashboardCard",
               "source":"dashboardCard",
               "widgetType":"DashboardCard",
               "events":{
                  "onClick":"nav: client_overview"
               },
               "ui":{
                  "main":[
                     {
                        "name":"name",
                        "label":"Name",
                        "placeholder":"Name",
                        "source":"name",
                        "widgetType":"None",
                        "events":{
                           
                        }
                     },
                     {
                        "name":"clientId",
                        "label":"Client ID",
                        "placeholder":"Client ID",
                        "source":"clientId",
                        "widgetType":"None",
                        "events":{
                           
                        }
                     },
                     {
                        "name":"dob",
                        "label":"Date of Birth",
                        "placeholder":"Date of Birth",
                        "source":"dob",
                        "widgetType":"None",
                        "events":{
                           
                        }
                     }
                  ]
               }
            },
            {
               "name":"VerticalSpacerWidget",
               "label":"VerticalSpacerWidget",
               "placeholder":"VerticalSpacerWidget",
               "widgetType":"VerticalSpacerWidget",
               "defaultValue":"15",
               "events":{
                  
               }
            },
            {
               "name":"DetailButtonWidget",
               "label":"Client Referrals",
               "placeholder":"DetailButtonWidget",
               "source":"clientReferrals",
               "widgetType":"DetailButtonWidget",
               "events":{
                  "onClick":"nav: client_referrals"
               },
               "icon":"drawable.outref",
               "ui":{
                  "main":[
                     {
                        "name":"current",
                        "label":"Current",
                        "placeholder":"Current",
                        "source":"currentReferrals",
                        "widgetType":"None",
                        "defaultValue":"3",
                        "events":{
                           
                        }
                     },
                     {
                        "name":"completed",
                        "label":"Completed",
                        "placeholder":"Completed",
                        "source":"completedReferrals",
                        "widgetType":"None",
                        "defaultValue":"2",
                        "events":{
                           
                        }
                     }
                  ]
               }
            },
            {
               "name":"VerticalSpacerWidget",
               "label":"VerticalSpacerWidget",
               "placeholder":"VerticalSpacerWidget",
               "widgetType":"VerticalSpacerWidget",
               "defaultValue":"15",
               "events":{
                  
               }
            },
            {
               "name":"DetailButtonWidget",
               "label":"Client Cohorts",
               "placeholder":"DetailButtonWidget",
               "source":"clientCohorts",
               "widgetType":"DetailButtonWidget",
               "events":{
                  "onClick":"nav: client_cohorts"
               },
               "icon":"drawable.cohorts",
               "ui":{
                  "main":[
                     {
                        "name":"current",
                        "label":"Current",
                        "placeholder":"Current",
                        "source":"currentCohorts",
                        "widgetType":"None",
                        "defaultValue":"3",
                        "events":{
                           
                        }
                     },
                     {
                        "name":"completed",
                        "label":"Completed",
                        "placeholder":"Completed",
                        "source":"completedCohorts",
                        "widgetType":"None",
                        "defaultValue":"2",
                        "events":{
                           
                        }
                     }
                  ]
               }
            },
            {
               "name":"VerticalSpacerWidget",
               "label":"VerticalSpacerWidget",
               "placeholder":"VerticalSpacerWidget",
               "widgetType":"VerticalSpacerWidget",
               "defaultValue":"15",
               "events":{
                  
               }
            },
            {
               "name":"DetailButtonWidget",
               "label":"Risk Assessment",
               "placeholder":"DetailButtonWidget",
               "source":"riskAssessment",
               "widgetType":"DetailButtonWidget",
               "events":{
                  "onClick":"nav: client_risk_assessment"
               },
               "icon":"drawable.cohorts",
               "ui":{
                  "main":[
                     {
                        "name":"score",
                        "label":"Risk Score",
                        "placeholder":"Risk Score",
                        "source": "score",
                        "widgetType":"None",
                        "defaultValue":"3",
                        "events":{
                           
                        }
                     }
                  ]
               }
            }
         ],
         "leftTopIcons":[
            {
               "name":"topIcon",
               "label":"topIcon",
               "placeholder":"topIcon",
               "widgetType":"None",
               "icon":"icons.Filled.ArrowBack",
               "events":{
                  "onClick":"nav: caseload"
               }
            }
         ]
      }
   }
}""".let { IoModule.gson().fromJson(it, DynamicUiDesc::class.java) }

    // Gson returns a nullable TypedValue and yields null for empty input. The !! at the call below
    // turns that null into an exception that fails the preview.
    val previewData =
        IoModule.gson().fromJson(preview, TypedValue::class.java)

    // A new engine is built on each run. Only its inlineParse method is passed on, as a function
    // reference, so the engine's other members play no part here.
    val rulesEngine = RulesEngine()

    // The UI data model is built from the default state, the parsed description and the parsed
    // data. The call returns a pair, and its second element, valueStatus, is not read anywhere in
    // this function.
    val (stateInfo, valueStatus) =
        createOrUpdateDynamicUiDataModel(
            StateInfo.default(),
            desc,
            previewData!!,
            inlineParse = rulesEngine::inlineParse
        )
    FrismKotlinTheme {
        // stateInfo comes back nullable from the call above, so !! makes the preview fail if no
        // state was produced. The with block lets main resolve to the state's own member.
        with(stateInfo!!) {
            // submit is given an empty lambda, so nothing receives the call if the panel invokes
            // it. The events in the description, such as the nav targets, get no handler here
            // beyond what DynamicPanel itself does.
            DynamicPanel(
                main.dynamicUiDataModel,
                submit = {}
            )
        }
    }
}
