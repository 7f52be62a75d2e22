/*
 * Renders a preview of the risk assessment screen from two inline JSON texts, one sample data
 * model and one UI description, both parsed with the shared Gson instance from IoModule. Both
 * parsed objects feed createOrUpdateDynamicUiDataModel, along with a default StateInfo and the
 * rules engine's inlineParse. That call binds the widget tree to the data through each widget's
 * "source" name. The main section of the resulting state is then drawn by DynamicPanel inside the
 * app theme.
 */
import androidx.compose.runtime.Composable
import com.ralrirex.mobiemr.frismkotlin.io.IoModule
import com.ralrirex.mobiemr.frismkotlin.rules.RulesEngine
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicUiDesc
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.ui.main.model.StateInfo
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.DynamicPanel
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.createOrUpdateDynamicUiDataModel
import com.ralrirex.mobiemr.frismkotlin.ui.theme.FrismKotlinTheme
import java.util.UUID

/**
 * Preview of the dynamic UI for the risk assessment module, built from a sample data model
 * (a dashboard card and a list of assessments) and a matching UI description.
 */

@Composable
fun ClientRiskAssessmentPreview(){
        // Sample data as a typed tree in which each node carries its own "type", and numbers such
        // as the score are written as strings. The top-level prop names clientDashboardCard and
        // assessmentsList must match the "source" fields in the UI description below, or those
        // widgets find no data. Because the raw string interpolates UUID.randomUUID(), clientId
        // gets a new value every time this function body runs.
        val tvTxt = """
        {
            "type": "Object",
            "class": "",
            "props": [           
                {
                    "name": "clientDashboardCard",
                    "type": "Object",
                    "class": "",
                    "props": [
                            { "name": "clientId", "type": "Key", "value": "${UUID.randomUUID()}" },
                            { "name": "program", "type": "String", "value": "Risk Assessment" },
                            { "name": "score", "type": "Number", "value": "3" }
                        ]
                },
                {
                    "name": "assessmentsList",
                    "type": "List",
                    "value": [
                        {
                            "type": "Object",
                            "class": "",
                            "props": [
                                { "name": "name", "type": "String", "value": "KP SW Risk Assessment" },
                                { "name": "dateOfAssessment", "type": "Date", "value": "2024-01-01" },
                                { "name": "score", "type": "Number", "value": "3" }
                            ]
                        }
                    ]
               }
            ]
        }
    """.trimIndent()
    // UI description whose root screen has three widget groups: main, floatingAction and
    // leftTopIcons. Child widgets resolve "source" against their parent's object, so clientId,
    // score and program under DashboardCard read the clientDashboardCard props. The list widget
    // declares indexName "rowId", and its card's source "[rowId]" uses that same name to bind each
    // row; the row's name, score and dateOfAssessment fields match the props of each
    // assessmentsList element. Values under "events" are kept as plain strings in the description,
    // and the spacer heights are given as string defaultValues.
    val dynamicUiDesc = IoModule.gson().fromJson<DynamicUiDesc>(
        """
{
    "class": "clientRiskAssessment",
    "root": {
    "name": "top_level",
    "label": "Risk Assessment",
    "placeholder": "Risk Assessment",
    "widgetType": "TopLevelScreenWidget",
    "events": {},
    "ui": {
      "main": [
        {
          "name": "DashboardCard",
          "label": "DashboardCard",
          "placeholder": "DashboardCard",
          "source":"clientDashboardCard",
          "widgetType": "DashboardCard",
          "events": {
            "onClick": "nav: caseload_dashboard"
          },
          "ui": {
            "main": [
              {
                "name": "clientId",
                "label": "Client ID",
                "placeholder": "Client ID",
                "source": "clientId",
                "widgetType": "None",
                "events": {}
              },
               {
                "name": "score",
                "label": "Risk Score",
                "placeholder": "Risk Score",
                "source": "score",
                "widgetType": "None",
                "events": {}
              },
              {
                "name": "program",
                "label": "Program",
                "placeholder": "Program",
                "source": "program",
                "widgetType": "None",
                "events": {}
              }
            ]
          }
        },
        {
          "name": "VerticalSpacerWidget",
          "label": "VerticalSpacerWidget",
          "placeholder": "VerticalSpacerWidget",
          "widgetType": "VerticalSpacerWidget",
          "defaultValue": "30",
          "events": {}
        },
        {
          "name": "TitleWidget",
          "label": "Assessments",
          "placeholder": "Assessments",
          "widgetType": "TitleWidget",
          "events": {}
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
      "name": "assessmentsList",
      "label": "assessmentsList",
      "placeholder": "assessmentsList",
      "source": "assessmentsList",
      "indexName": "rowId",
      "widgetType": "ListViewWidget",
      "events": {},
      "ui": {
        "main": [
          {
            "name": "ReferralUserClientCard",
            "label": "ReferralUserClientCard",
            "placeholder": "ReferralUserClientCard",
            "source": "[rowId]",
            "widgetType": "ReferralUserClientCard",
             "icon": "drawable.cohorts",
            "events": {
              "onClick": "nav: referral"
            },
            "ui": {
              "main": [
                {
                  "name": "name",
                  "label": "Name",
                  "placeholder": "Name",
                  "source": "name",
                  "widgetType": "None",
                  "events": {}
                },
                {
                  "name": "score",
                  "label": "Score",
                  "placeholder": "Score",
                  "source": "score",
                  "widgetType": "None",
                  "events": {}
                },
                {
                  "name": "dateOfAssessment",
                  "label": "Date",
                  "placeholder": "Date",
                  "source": "dateOfAssessment",
                  "widgetType": "None",
                  "events": {}
                }
              ]
            }
          }
        ]
      }
    }
      ],
      "floatingAction": [
        {
          "name": "floatIcon",
          "label": "floatIcon",
          "placeholder": "floatIcon",
          "widgetType": "FloatingActionButtonWidget",
          "icon": "icons.Filled.Add",
          "events": {
             "onClick": "nav: client_risk_assessment_stage_new #new(client_risk_assessment_stage_new)"
          }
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
            "onClick": "nav: caseload_client"
          }
        }
      ]
    }
  }
}
    """.trimIndent(), DynamicUiDesc::class.java)
    // Parses the sample data into the TypedValue tree that the description's source names are
    // resolved against.
    val dataModel  = IoModule.gson().fromJson<TypedValue>(tvTxt, TypedValue::class.java)

        // The engine is used here only as the source of the inlineParse function passed to the
        // model builder.
        val rulesEngine = RulesEngine()
        // Starts from the default state, so the preview carries no earlier screen state into the
        // model.
        val stateInfo = StateInfo.default()
        // Merges the description and data into a dynamic state. The result is destructured as a
        // pair, and its second component is discarded. Only dynState's main section is used below.
        val (dynState, _) = createOrUpdateDynamicUiDataModel(stateInfo, dynamicUiDesc, dataModel, inlineParse = rulesEngine::inlineParse)

        // Wraps the panel in the app theme so that the preview uses the app's colors and
        // typography.
        FrismKotlinTheme {
            // The submit lambda ignores its argument and does nothing, so a submission made from
            // this preview has no effect.
            DynamicPanel(
                dynamicUiDataModel = dynState.main.dynamicUiDataModel,
                submit = { _ ->

                }
            )
    }

}
