/*
 * Renders a sample client cohort session form in the Compose preview, using no live data. Two JSON
 * strings drive it: one describes the widget tree and the other holds the values those widgets
 * show. Gson turns both into model objects. createOrUpdateDynamicUiDataModel then combines them
 * with a default StateInfo and a RulesEngine-backed expression callback. DynamicPanel draws the
 * resulting data model inside the app theme.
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
import kotlin.text.trimIndent

@Composable
@Preview
fun ClientCohortEventPreview() {
    // Each prop name here matches a "source" in the UI description below, for example
    // incidentDate, topic, attendance and individualSession. The nested clientDashboardCard object
    // supplies clientId, doe and program to the DashboardCard's child widgets. The UUID is
    // interpolated by Kotlin before parsing, so every run of the preview gets a different
    // clientId. The "type" tags such as Key and Date tell TypedValue how to read each value.
    // Renaming a prop without renaming the matching "source" leaves that widget unbound.
    val curDynamicUiTypedValue = """
        {
            "type": "Object",
            "class": "",
            "props": [           
                {
                    "name": "clientDashboardCard",
                    "type": "Object",
                    "class": "",
                    "props": [
                        { "name": "program", "type": "String", "value": "DREAMS CSE" },
                        { "name": "clientId", "type": "Key", "value": "${UUID.randomUUID()}" },
                        { "name": "doe", "type": "Date", "value": "1981-01-01" }
                    ]
                },
                { 
                    "name": "incidentDate", 
                    "type": "Date", 
                    "value": "1981-01-01" 
                },
                { 
                    "name": "topic", 
                    "type": "String", 
                    "value": "Relationships" 
                },
                { 
                    "name": "attendance", 
                    "type": "String", 
                    "value": "Present" 
                },
                { 
                    "name": "individualSession", 
                    "type": "String", 
                    "value": "yes" 
                }
            ]
        }
    """.trimIndent()

    // The root is a TopLevelScreenWidget whose "ui" map has three slots: main, leftTopIcons and
    // bottomNavigation. Widgets with a "source" are tied to a value by name. The "events" strings
    // are left as text in this JSON, while the builder call below is given the RulesEngine
    // callback for expressions. The topic select has both a fixed availableValues list and an
    // availableValuesSource expression. The two bottomNavigationItem entries share a name and
    // differ by label, icon and defaultValue. Save's onClick carries an extra #save($) after its
    // nav target, which Cancel does not.
    var dynamicUiDesc = IoModule.gson()
        .fromJson(
            """
        {
          "class": "clientCohortEvent",
          "root": {
            "name": "top_level",
            "label": "Session",
            "placeholder": "Session",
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
                        "name": "doe",
                        "label": "Date of Enrollment",
                        "placeholder": "Date of Enrollment",
                        "source": "doe",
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
                  "defaultValue": "15",
                  "events": {}
                },
                {
                  "name": "incidentDate",
                  "label": "Incident date",
                  "placeholder": "Incident Date",
                  "source": "incidentDate",
                  "widgetType": "UiDate",
                  "events": {
                    "onChange": "update: incidentDate"
                  }
                },
                {
                  "name": "topic",
                  "label": "Topic Discussed",
                  "placeholder": "Topic Discussed",
                  "source": "topic",
                  "widgetType": "UiSelect",
                  "availableValues": [
                        "Relationships",
                        "Health",
                        "Human Growth and Development",
                        "Values, Beliefs, Citizenship",
                        "Child Protection",
                        "Career Guidance"
                  ],
                  "availableValuesSource": "#call(client.findAllTopics)",
                  "events": {
                    "onChange": "update: topic"
                  }
                },
                {
                  "name": "individualSession",
                  "label": "Was it an individual session?",
                  "placeholder": "na",
                  "source": "individualSession",
                  "events": {
                    "onChange": "update: individualSession"
                  },
                  "widgetType": "UiYesNoOption"
                },
                {
                  "name": "attendance",
                  "label": "Attendance",
                  "placeholder": "Attendance",
                  "source": "attendance",
                  "widgetType": "UiSelect",
                  "availableValues": [
                    "Present",
                    "Absent"
                  ],
                  "events": {
                    "onChange": "update: attendance"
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
                    "onClick": "nav: client_cohort_dashboard"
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
                          "onClick": "nav: client_cohort_dashboard #save($)"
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
                          "onClick": "nav: client_cohort_dashboard"
                        }
                      }
                    ]
                  }
                }
              ]
            }
          }
        }
        """.trimIndent(), DynamicUiDesc::class.java
        )

    // The value tree is parsed with the same IoModule.gson() instance as the description, so both
    // come from one Gson configuration.
    var dynamicUiTypedValue: TypedValue = IoModule.gson()
        .fromJson(
            curDynamicUiTypedValue, TypedValue::class.java
        )

    // A new RulesEngine is made each time this composable runs, so no expression state carries
    // over between previews.
    var rulesEngine = RulesEngine()
    // The builder receives the default state, the description and the values. It returns a pair
    // whose first element is the updated state; the second element is ignored here. The trailing
    // lambda simply forwards each expression and its additional info to rulesEngine.inlineParse,
    // so every expression the builder evaluates goes through that one engine instance.
    createOrUpdateDynamicUiDataModel(
        StateInfo.default(), dynamicUiDesc, dynamicUiTypedValue
    ) { expression, additionalInfo -> rulesEngine.inlineParse(expression, additionalInfo) }.let { (newState, _) ->
        FrismKotlinTheme {
            // The !! means a null state from the builder throws instead of rendering. submit is an
            // empty lambda, so any submit action in the preview does nothing.
            DynamicPanel(dynamicUiDataModel = newState!!.main.dynamicUiDataModel, submit = {})
        }
    }
}
