/*
 * Renders a design-time Compose preview of a risk assessment screen built from two JSON documents.
 * The first is a typed value tree holding a client card and two yes/no questions. The second is a
 * UI description whose widgets bind to that tree through their "source" names. Both are parsed
 * with the Gson instance from IoModule and merged by createOrUpdateDynamicUiDataModel, starting
 * from StateInfo.default(). The resulting main data model is then drawn by DynamicPanel inside the
 * app theme.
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

@Composable
@Preview
fun ClientRiskAssessmentStageNewPreview() {
    // A new random id is made on every composition, so the clientId shown in the preview differs
    // between renders.
    val userId = UUID.randomUUID()
    // Kotlin interpolates "$userId" even inside a raw string, so the clientId Key prop holds the
    // UUID text. trimIndent only strips the shared leading whitespace and leaves the JSON
    // unchanged. Object nodes carry "props", while the List node carries its items in "value". The
    // top-level names clientDashboardCard and questions match the "source" fields of the UI
    // description. The stage and facility widgets have no matching prop in this tree.
    val value = """
        {
            "type": "Object",
            "class": "",
            "props": [           
                {
                    "name": "clientDashboardCard",
                    "type": "Object",
                    "class": "",
                    "props": [
                        { "name": "program", "type": "String", "value": "Risk Assessment" },
                        { "name": "clientId", "type": "Key", "value": "$userId" }
                    ]
                },
                {
                    "name": "questions",
                    "type": "List",
                    "value": [
                      {
                        "type": "Object",
                        "class": "",
                        "props": [
                          {
                            "name": "id",
                            "type": "Key",
                            "value": "80e5f7a4-2e22-4737-acbf-3b40050cd2e5"
                          },
                          {
                            "name": "name",
                            "type": "String",
                            "value": "Young Age"
                          },
                          {
                            "name": "answer",
                            "type": "Boolean",
                            "value": false
                          }
                        ]
                      },
                      {
                        "type": "Object",
                        "class": "",
                        "props": [
                          {
                            "name": "id",
                            "type": "Key",
                            "value": "5c075560-6ef7-4bac-8ef3-7b961a46e9bf"
                          },
                          {
                            "name": "name",
                            "type": "String",
                            "value": "Sex Ed"
                          },
                          {
                            "name": "answer",
                            "type": "Boolean",
                            "value": false
                          }
                        ]
                      }
                    ]
                  }
            ]
        }
    """.trimIndent()

    // The root holds three slots: main, leftTopIcons and bottomNavigation. Widgets nested under
    // DashboardCard use the sources clientId and program, which exist only inside the
    // clientDashboardCard object rather than at the top level. Event handlers such as "nav: ..."
    // and "update: ." are kept as plain strings in the description. Entries without a "source",
    // such as the spacer and the bottom navigation items, do not name any value in the tree.
    val dynamicUI = IoModule.gson().fromJson(
        """
{
  "class": "clientRiskAssessmentStageNew",
  "root": {
    "name": "top_level",
    "label": "Add Assessment",
    "placeholder": "Add Assessment",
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
          "events": {}
        },
        {
            "name": "stage",
            "source": "stage",
            "label": "Stage",
            "placeholder": "",
            "events": {
              "onChange": "update: ."
            },
            "widgetType": "UiSelect",
            "availableValues": [
              {}
            ]
          },
          {
            "name": "facility",
            "source": "facility",
            "label": "Facility",
            "placeholder": "Type here to search",
            "events": {
              "onChange": "update: ."
            },
            "availableValues": [
              "bu Ingutsheni",
              "bu United Bulawayo Hospital",
              "bu Ceshhar Clinic",
              "bu Mpilo ZNFPC Clinic"
            ],
            "icon": "icons.Filled.Search",
            "widgetType": "UiSearchItem"
          },
       {
            "name": "questions",
            "source": "questions",
            "label": "Answer Questions",
            "placeholder": "Answer Questions",
            "widgetType": "CustomMultiYesNoWidget",
            "events": {
                "onChange": "update: ."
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
                "label": "Cancel",
                "placeholder": "Cancel",
                "widgetType": "None",
                "icon": "icons.Filled.Clear",
                "events": {
                  "onClick": "nav: client_risk_assessment"
                }
              },
              {
                "name": "bottomNavigationItem",
                "label": "Save",
                "placeholder": "Save",
                "widgetType": "None",
                "icon": "icons.Filled.Save",
                "events": {
                  "onClick": "nav: client_risk_assessment #new(client_risk_assessment)"
                }
              }
            ]
          }
        }
      ]
    }
  }
}""", DynamicUiDesc::class.java)
    // This is typed nullable because Gson's fromJson returns null for empty input. The !! in the
    // call below then throws a NullPointerException instead of passing null into the merge.
    val valueTpd: TypedValue? = IoModule.gson().fromJson(value, TypedValue::class.java)
    // The bound reference rulesEngine::inlineParse passes this specific engine instance to the
    // merge as its inline parser. A new engine is created on each composition.
    var rulesEngine = RulesEngine()
    // The two optional parameters before the parser keep their defaults
    val (stateInfo, changes) = createOrUpdateDynamicUiDataModel(
        StateInfo.default(),
        dynamicUI,
        valueTpd!!,
        inlineParse = rulesEngine::inlineParse
    )
    // Wrapping the panel here means its widgets read colours and typography from the app's theme
    // rather than the Material defaults.
    FrismKotlinTheme {
        // The !! throws if the merge produced no StateInfo. The trailing lambda is empty, so
        // whatever DynamicPanel hands to it is dropped and interactions in the preview change no
        // state.
        DynamicPanel(stateInfo!!.main.dynamicUiDataModel) { }
    }
}
