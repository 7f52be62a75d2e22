/*
 * Builds a preview of a new-session form from two hard-coded JSON strings: one describes typed
 * data, the other describes a widget tree. Gson from IoModule parses them into a TypedValue and a
 * DynamicUiDesc. createOrUpdateDynamicUiDataModel then combines them with a default StateInfo and
 * the RulesEngine inline parser into a result and alerts. Only the main dynamicUiDataModel of that
 * result is drawn, by a DynamicPanel inside FrismKotlinTheme. Widget "source" strings such as
 * "event.sessionDate" mirror the prop names nested in the data JSON, which is how the two strings
 * line up.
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
 * Composable with no parameters, so it can only be called from a composition and everything it
 * shows comes from the literals below.
 */
@Composable
fun ClientCohortEventNewPreview() {
    // A new random key is made every time this function body runs, and nothing keeps it between
    // runs. Each run therefore puts different clientId and event id values into the data JSON.
    val clientKeyId = UUID.randomUUID()
    val eventKeyId = UUID.randomUUID()
    // The raw string fills in $clientKeyId and $eventKeyId through Kotlin string templates before
    // parsing. The root Object holds two nested Objects. The event's name, stageNotes and location
    // start as empty strings, and both Date props use the same literal date.
    val dataType = """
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
                        { "name": "clientId", "type": "Key", "value": "$clientKeyId" },
                        { "name": "doe", "type": "Date", "value": "1981-01-01" }
                    ]
                },
                {
                    "name": "event",
                    "type": "Object",
                    "class": "",
                    "props": [
                        { 
                            "name": "id", 
                            "type": "Key", 
                            "value": "$eventKeyId" 
                        },
                        { 
                            "name": "sessionDate", 
                            "type": "Date", 
                            "value": "1981-01-01" 
                        },
                        { 
                            "name": "name", 
                            "type": "String", 
                            "value": "" 
                        },
                        { 
                            "name": "stageNotes", 
                            "type": "String", 
                            "value": "" 
                        },
                        { 
                            "name": "location", 
                            "type": "String", 
                            "value": "" 
                        }
                    ]
                }
            ]
        }
    """.trimIndent()
    // Raw strings do not process backslash escapes, so ${'$'}event yields the literal text
    // "$event" in the Save onClick action instead of a template lookup. Event actions are plain
    // strings in formats like "nav: target" and "update: field". The Save and Cancel items differ
    // in their defaultValue ("true" versus "false"), icon and onClick action.
    val uiDescription = """
{
  "class": "clientCohortEventNew",
  "root": {
    "name": "top_level",
    "label": "New Session",
    "placeholder": "New Session",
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
          "name": "id",
          "label": "id",
          "placeholder": "id",
          "source": "event.id",
          "widgetType": "UiUUID",
          "events": {
            "onChange": "update: id"
          }
        },
        {
          "name": "sessionDate",
          "label": "Session date",
          "placeholder": "Session Date",
          "source": "event.sessionDate",
          "widgetType": "UiDate",
          "events": {
            "onChange": "update: sessionDate"
          }
        },
        {
          "name": "name",
          "label": "Name",
          "placeholder": "Session Name",
          "source": "event.name",
          "events": {
            "onChange": "update: name"
          },
          "widgetType": "UiString"
        },
        {
          "name": "stageNotes",
          "label": "Notes",
          "placeholder": "Notes",
          "source": "event.stageNotes",
          "events": {
            "onChange": "update: stageNotes"
          },
          "widgetType": "UiLongText"
        },
        {
          "name": "location",
          "label": "Location",
          "placeholder": "Search Location",
          "source": "event.location",
          "events": {
            "onChange": "update: location"
          },
          "icon": "icons.Filled.Search",
          "widgetType": "UiSearchItem"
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
                  "onClick": "nav: client_cohort_dashboard #save(cohort.event,${'$'}event)"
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
    """.trimIndent()
    // Gson maps the JSON keys onto DynamicUiDesc fields by name. A key with no matching field is
    // ignored, and a field with no key keeps its default.
    val description = IoModule.gson().fromJson(uiDescription, DynamicUiDesc::class.java)
    // Gson.fromJson is a Java method, so Kotlin sees its result as a platform type. The info!!
    // below throws a NullPointerException if parsing yields null. For example, Gson returns null
    // for empty input.
    val info = IoModule.gson().fromJson(dataType, TypedValue::class.java)
    // A fresh engine is made on each run. Only its inlineParse method is handed on, as a function
    // reference.
    val rulesEngine = RulesEngine()
    // The default state is the first argument to the model builder. Nothing else in this preview
    // reads or changes it.
    val state = StateInfo.default()
    // The two optional parameters between the data and the parser keep their defaults
    val (result, alerts) = createOrUpdateDynamicUiDataModel(
        state,
        description,
        info!!,
        inlineParse = rulesEngine::inlineParse
    )
    // Wraps the panel so it renders with the app's theme and does not fall back to Material
    // defaults.
    FrismKotlinTheme {
        // result!! throws if the builder returned no result. The panel receives only main's
        // dynamicUiDataModel plus an empty trailing lambda, and the alerts value is not read here.
        DynamicPanel(result!!.main.dynamicUiDataModel) {}
    }
}
