/*
 * Builds a design-time preview of a cohort event form from two inline JSON strings: a layout
 * descriptor and a matching tree of typed values. Gson turns the first into a DynamicUiDesc and
 * the second into a TypedValue. createOrUpdateDynamicUiDataModel combines them with a default
 * StateInfo, and hands any rule text it meets to a RulesEngine through a callback. The first
 * component of its result supplies the data model that DynamicPanel renders inside
 * FrismKotlinTheme. All of this runs again on every composition, because nothing here is wrapped
 * in remember.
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
 * showBackground makes the IDE preview draw a background behind the composable, so the form is not
 * shown on a transparent canvas.
 */
@Preview(showBackground = true)
@Composable
fun CohortEventPreview() {
    // This layout descriptor has a root whose "ui" holds three lists: "main" for the form body,
    // "leftTopIcons" and "bottomNavigation". DashboardCard and BottomNavigationWidget nest their
    // own "ui.main" children. Where a widget has a "source" key, it names a prop in the value JSON
    // below. For example, "topic" matches a top-level prop, and "attendance" matches a prop inside
    // eventDashboardCard. Spacers and the title have no source. Event entries are plain strings
    // such as "update: status" or "nav: cohort_dashboard #save($)". Widget names may repeat, as
    // the three VerticalSpacerWidget entries do.
    val x = """{
    "class": "cohortEvent",
    "root": {
    "name": "top_level",
    "label": "Cohort Event",
    "placeholder": "Cohort Event",
    "widgetType": "TopLevelScreenWidget",
    "events": {},
    "ui": {
      "main": [
        {
          "name": "DashboardCard",
          "label": "DashboardCard",
          "placeholder": "DashboardCard",
          "source": "eventDashboardCard",
          "widgetType": "DashboardCard",
          "events": {},
          "ui": {
            "main": [
              {
                "name": "cohortName",
                "label": "Cohort",
                "source": "cohortName",
                "placeholder": "Cohort",
                "widgetType": "None",
                "events": {}
              },
              {
                "name": "eventName",
                "label": "Event",
                "source": "eventName",
                "placeholder": "Event",
                "widgetType": "None",
                "events": {}
              },
              {
                "name": "attendance",
                "label": "Attendance",
                "placeholder": "Attendance",
                "source": "attendance",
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
          "name": "dateInitiated",
          "source": "dateInitiated",
          "label": "Session date",
          "placeholder": "Session date",
          "events": {
            "onChange": "update: dateInitiated"
          },
          "widgetType": "UiDate"
        },
         {
          "name": "status",
          "source": "status",
          "label": "Status",
          "placeholder": "Status",
          "defaultValue": "Active",
          "widgetType": "UiSelect",
          "availableValues": [
            "Active",
            "Revoked",
            "Completed"
          ],
          "events": {
            "onChange": "update: status"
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
          "name": "TitleWidget",
          "label": "Event Details",
          "placeholder": "Event Details",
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
          "name": "topic",
          "source": "topic",
          "label": "Topic Discussed",
          "placeholder": "Topic Discussed",
          "defaultValue": "Relationships",
          "widgetType": "UiSelect",
          "availableValues": [
            "Relationships",
            "Health",
            "Human Growth and Development",
            "Values, Beliefs, Citizenship",
            "Child Protection",
            "Career Guidance"
          ],
          "events": {
            "onChange": "update: topic"
          }
        },
        {
          "name": "sessionNotes",
          "source": "sessionNotes",
          "label": "Notes",
          "placeholder": "Notes",
          "events": {
            "onChange": "update: sessionNotes"
          },
          "widgetType": "UiLongText"
        },
        {
          "name": "location",
          "source": "location",
          "label": "Location",
          "placeholder": "Type here to search",
          "icon": "icons.Filled.Search",
          "widgetType": "UiSearchItem",
          "events": {
            "onChange": "update: location"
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
            "onClick": "nav: cohort_dashboard"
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
                "label": "Attendance",
                "placeholder": "Attendance",
                "widgetType": "None",
                "defaultValue": "true",
                "icon": "icons.Filled.Person",
                "events": {
                  "onClick": "nav: cohort_event_attendance"
                }
              },
              {
                "name": "bottomNavigationItem",
                "label": "Save",
                "placeholder": "Save",
                "widgetType": "None",
                "defaultValue": "true",
                "icon": "icons.Filled.Save",
                "events": {
                  "onClick": "nav: cohort_dashboard #save($)"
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
                  "onClick": "nav: cohort_dashboard"
                }
              }
            ]
          }
        }
      ]
    }
  }
}"""
    // The keys in the JSON must line up with the fields of DynamicUiDesc for Gson to fill them.
    // Parsing happens inside the composable, so a malformed string fails when the preview renders.
    val desc = IoModule.gson().fromJson(
        x,
        DynamicUiDesc::class.java
    )
    // This value tree mirrors the descriptor. Each node has a name and a type, and either a scalar
    // "value" or a nested "props" list when its type is "Object". Every scalar is written as a
    // string whatever its type, so attendance is "0" under type "Number" and dateInitiated is
    // "1981-01-01" under type "Date". A "status" prop appears both inside eventDashboardCard and
    // at the top level.
    val y = """{
    "type": "Object",
    "class": "",
    "props": [           
        {
            "name": "eventDashboardCard",
            "type": "Object",
            "class": "",
            "props": [
                { "name": "cohortName", "type": "String", "value": "Murambinda growth point" },
                { "name": "eventName", "type": "String", "value": "CSE Sessions" },
                { "name": "status", "type": "String", "value": "Active" },
                { "name": "attendance", "type": "Number", "value": "0" }
            ]
        },
        { 
            "name": "dateInitiated", 
            "type": "Date", 
            "value": "1981-01-01" 
        },
        { 
            "name": "topic", 
            "type": "String", 
            "value": "Relationships" 
        },
        { 
            "name": "location", 
            "type": "String", 
            "value": "Mutare" 
        },
        { 
            "name": "status", 
            "type": "String", 
            "value": "Active" 
        },
        { 
            "name": "sessionNotes", 
            "type": "String", 
            "value": "" 
        }
    ]
}"""
    // The result is used with !! below, so if Gson returns null here, the preview throws a
    // NullPointerException instead of rendering.
    val value = IoModule.gson().fromJson(
        y,
        TypedValue::class.java
    )

    // A single engine instance is created per composition and captured by the callback below, so
    // every rule text passed in goes through the same RulesEngine.
    val rulesEngine = RulesEngine()
    // The builder receives a fresh default state, the parsed layout and the parsed values. It also
    // gets a lambda that forwards each (ruleText, additionalInfo) pair unchanged to
    // rulesEngine.inlineParse. Only .first of the returned result is kept; any other component is
    // discarded.
    val received = createOrUpdateDynamicUiDataModel(
        StateInfo.default(),
        desc,
        value!!
    ) { ruleText, additionalInfo ->
        rulesEngine.inlineParse(ruleText, additionalInfo)
    }.first

    // Wrapping the panel in FrismKotlinTheme makes it draw with that theme's settings instead of
    // the bare defaults.
    FrismKotlinTheme {
        // The panel renders main.dynamicUiDataModel from the built state. The second argument is
        // an empty lambda, so nothing the panel passes to it has any effect in this preview.
        DynamicPanel(received!!.main.dynamicUiDataModel, {

        })
    }
}
