/*
 * Builds a Compose preview of a risk-assessment stage screen from two JSON texts: a tree of typed
 * data values and a UI description of widgets. Both texts are parsed with the Gson instance from
 * IoModule. The parsed results are then merged by createOrUpdateDynamicUiDataModel, starting from
 * a default StateInfo and using RulesEngine's inlineParse. The main data model of the resulting
 * state is passed to DynamicPanel inside FrismKotlinTheme. Each step needs the one before it: both
 * parses come before the model is built, and the model comes before rendering.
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

/**
 * Takes no parameters and rebuilds all of its inputs on every call, so nothing is shared between
 * renders.
 */
@Preview(name = "Client Risk Assessment Stage", showBackground = true)
@Composable
fun ClientRiskAssessmentStagePreview() {
    // A new random UUID is made on each render, so the preview shows a different client ID every
    // time it is drawn.
    val clientId = UUID.randomUUID().toString()
    // Kotlin interpolates $clientId into this raw string before it is parsed. The result is an
    // Object holding one child Object, clientDashboardCard, whose props carry a name, a type tag
    // and a string value each. scheduledDays is tagged Number, yet its value is still written as
    // the string "0". trimIndent only strips the shared leading whitespace, which JSON ignores.
    val json = """
        {
            "type": "Object",
            "class": "",
            "props": [           
                {
                    "name": "clientDashboardCard",
                    "type": "Object",
                    "class": "",
                    "props": [
                            { "name": "clientId", "type": "Key", "value": "$clientId" },
                            { "name": "program", "type": "String", "value": "Risk Assessment" },
                            { "name": "stage", "type": "String", "value": "KP SW Risk Assessment" },
                            { "name": "description", "type": "String", "value": "Sex Work Risk Assessment" },
                            { "name": "scheduledDays", "type": "Number", "value": "0" },
                            { "name": "repeatable", "type": "String", "value": "Yes" },
                            { "name": "display", "type": "String", "value": "No" },
                            { "name": "standard", "type": "String", "value": "N/A" },
                            { "name": "autogen", "type": "String", "value": "No" }
                        ]
                }
            ]
        }
    """.trimIndent()

    // The root's DashboardCard names clientDashboardCard as its source. Its nested entries name
    // clientId, program, stage and so on, matching the prop names in the data JSON above one for
    // one. Most entries repeat the data value as defaultValue. The spacer widgets carry their
    // sizes, 30 and 15, as defaultValue strings. In "#save($)" the dollar sign is followed by ")",
    // which is not an identifier or brace, so Kotlin keeps it as a literal character instead of
    // treating it as a template.
    val dynamicUiDesc = IoModule.gson().fromJson(
        """{
  "class": "clientRiskAssessmentStage",
  "root": {
    "name": "top_level",
    "label": "Risk Assessment Stage",
    "placeholder": "Risk Assessment Stage",
    "widgetType": "TopLevelScreenWidget",
    "events": {},
    "ui": {
      "main": [
        {
          "name": "DashboardCard",
          "label": "DashboardCard",
          "placeholder": "DashboardCard",
          "source": "clientDashboardCard",
          "widgetType": "DashboardCard",
          "events": {
            "onClick": "nav: client_risk_assessment"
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
                "name": "program",
                "label": "Program",
                "placeholder": "Program",
                "source": "program",
                "widgetType": "None",
                "defaultValue": "Risk Assessment",
                "events": {}
              },
              {
                "name": "stage",
                "label": "Stage",
                "placeholder": "Stage",
                "source": "stage",
                "widgetType": "None",
                "defaultValue": "KP SW Risk Assessment",
                "events": {}
              },
              {
                "name": "description",
                "label": "Description",
                "placeholder": "Description",
                "source": "description",
                "widgetType": "None",
                "defaultValue": "Sex Work Risk Assessment",
                "events": {}
              },
              {
                "name": "scheduledDays",
                "label": "Sched days f/ Start",
                "placeholder": "Sched days f/ Start",
                "source": "scheduledDays",
                "widgetType": "None",
                "defaultValue": "0",
                "events": {}
              },
              {
                "name": "repeatable",
                "label": "Repeatable?",
                "placeholder": "Repeatable?",
                "source": "repeatable",
                "widgetType": "None",
                "defaultValue": "Yes",
                "events": {}
              },
              {
                "name": "display",
                "label": "Display generate event box after completed",
                "placeholder": "Display generate event box after completed",
                "source": "display",
                "widgetType": "None",
                "defaultValue": "No",
                "events": {}
              },
              {
                "name": "standard",
                "label": "Standard interval days",
                "placeholder": "Standard interval days",
                "source": "standard",
                "widgetType": "None",
                "defaultValue": "N/A",
                "events": {}
              },
              {
                "name": "autogen",
                "label": "Auto-generate event?",
                "placeholder": "Auto-generate event?",
                "source": "autogen",
                "widgetType": "None",
                "defaultValue": "No",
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
          "label": "Dynamic Form for stage here",
          "placeholder": "Form for stage here",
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
            "onClick": "nav: client_risk_assessment"
          }
        }
      ],
      "bottomNavigation": [
        {
          "name": "bottomNavigation",
          "label": "bottomNavigation",
          "placeholder": "bottomNavigation",
          "widgetType": "BottomNavigationWidget",
          "events": {},
          "ui": {
            "main": [
              {
                "name": "bottomNavigationItem",
                "label": "Save",
                "placeholder": "Save",
                "widgetType": "None",
                "defaultValue": "true",
                "icon": "icons.Filled.Save",
                "events": {
                  "onClick": "nav: client_risk_assessment #save($)"
                }
              },
              {
                "name": "bottomNavigationItem",
                "label": "Cancel",
                "placeholder": "Cancel",
                "widgetType": "None",
                "defaultValue": "false",
                "icon": "icons.Filled.Clear",
                "events": {
                  "onClick": "nav: client_risk_assessment"
                }
              }
            ]
          }
        }
      ]
    }
  }
}""",
        DynamicUiDesc::class.java
    )

    // Parses the data JSON as a single TypedValue tree; its root is the outer Object that wraps
    // clientDashboardCard.
    val dynamicUiProps = IoModule.gson().fromJson(json, TypedValue::class.java)

    // A fresh engine is created for this preview only; just its inlineParse method is used below,
    // passed as a function reference.
    val rulesEngine = RulesEngine()
    // The result is destructured as a pair, and only the first element is kept.
    // StateInfo.default() supplies the starting state that the description and data are applied
    // to.
    val (stateInfo, _) =
        createOrUpdateDynamicUiDataModel(StateInfo.default(), dynamicUiDesc,
            dynamicUiProps,
            inlineParse = rulesEngine::inlineParse
        )

    // Render in theme
    FrismKotlinTheme {
        // The !! throws a NullPointerException if no state came back, which makes the preview fail
        // to render instead of showing an empty panel. An empty lambda is passed as DynamicPanel's
        // second argument.
        DynamicPanel(dynamicUiDataModel = stateInfo!!.main.dynamicUiDataModel, {})
    }
}
