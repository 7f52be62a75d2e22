/*
 * Builds a preview of a cohort edit form from inline JSON, with no data source behind it. One
 * string describes a typed object whose props hold the cohort's values. The other describes the
 * screen layout as a tree of widgets. Both are parsed with IoModule's Gson instance and combined
 * by createOrUpdateDynamicUiDataModel into a StateInfo, whose data model DynamicPanel renders
 * inside the app theme.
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

import kotlin.text.trimIndent

/**
 * Composable preview entry point; everything inside runs again on each recomposition, since
 * nothing is wrapped in remember.
 */
@Composable
fun CohortEditPreview() {
    // Typed object with one prop per field, each giving its name, type and value as strings. The
    // id is filled in with a fresh random UUID each time the string is built, so every
    // recomposition produces a different id. trimIndent only removes the shared leading whitespace
    // and does not change how the JSON parses.
    val testCohort = """
        {
            "type": "Object",
            "class": "",
            "props": [ 
                { 
                    "name": "id", 
                    "type": "Key", 
                    "value": "${UUID.randomUUID()}" 
                },
                { 
                    "name": "name", 
                    "type": "String", 
                    "value": "Bob’s Bottle Store Hotspot" 
                },
                { 
                    "name": "registrationDate", 
                    "type": "Date", 
                    "value": "2023-01-01" 
                },
                { 
                    "name": "description", 
                    "type": "String", 
                    "value": "" 
                },
                { 
                    "name": "manager", 
                    "type": "String", 
                    "value": "John Doe" 
                },
                { 
                    "name": "program", 
                    "type": "String", 
                    "value": "DREAMS CSE Cohorts" 
                },
                { 
                    "name": "location", 
                    "type": "String", 
                    "value": "Manicaland Province" 
                }
            ]
        }
    """.trimIndent()

    // Screen description rooted at a TopLevelScreenWidget. Each entry under main names one prop of
    // the cohort object in its source field, and its onChange string names the same field; for
    // example, the UiDate widget reads registrationDate. The root ui also holds a back icon whose
    // onClick names cohort_dashboard, and a bottom navigation bar with one Save item whose onClick
    // names the same destination followed by a save call.
    val dynamicScreen = """
    {
        "class": "cohortEdit",
        "root": {
        "name": "top_level",
        "label": "Edit Cohort",
        "placeholder": "Edit Cohort",
        "widgetType": "TopLevelScreenWidget",
        "events": {},
        "ui": {
          "main": [
            {
              "name": "id",
              "source": "id",
              "label": "Cohort ID",
              "placeholder": "Cohort ID",
              "events": {
                "onChange": "update: id"
              },
              "widgetType": "UiUUID"
            },
            {
              "name": "name",
              "source": "name",
              "label": "Name",
              "placeholder": "Cohort Name",
              "events": {
                "onChange": "update: name"
              },
              "widgetType": "UiString"
            },
            {
              "name": "registrationDate",
              "source": "registrationDate",
              "label": "Registration date",
              "placeholder": "Registration Date",
              "events": {
                "onChange": "update: registrationDate"
              },
              "widgetType": "UiDate"
            },
            {
              "name": "description",
              "source": "description",
              "label": "Description",
              "placeholder": "Description of the cohort",
              "events": {
                "onChange": "update: description"
              },
              "widgetType": "UiLongText"
            },
            {
              "name": "manager",
              "source": "manager",
              "label": "Search manager",
              "placeholder": "Type here to search",
              "events": {
                "onChange": "update: manager"
              },
              "icon": "icons.Filled.Search",
              "widgetType": "UiSearchItem"
            },
            {
              "name": "program",
              "source": "program",
              "label": "Search program",
              "placeholder": "Type here to search",
              "events": {
                "onChange": "update: program"
              },
              "icon": "icons.Filled.Search",
              "widgetType": "UiSearchItem"
            },
            {
              "name": "location",
              "source": "location",
              "label": "Location",
              "placeholder": "Type here to search",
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
                    "label": "Save",
                    "placeholder": "Save",
                    "widgetType": "None",
                    "defaultValue": "true",
                    "icon": "icons.Filled.Save",
                    "events": {
                      "onClick": "nav: cohort_dashboard #save($)"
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

    // Parse the JSON into the target data model
    val rootUi = IoModule.gson().fromJson(dynamicScreen, DynamicUiDesc::class.java)
    // Parsed as TypedValue so the object's type and props stay typed; the result is nullable,
    // which is why it is asserted below.
    val rootObj = IoModule.gson().fromJson(testCohort, TypedValue::class.java)

    // A new engine is built on each composition and is used only through the callback below.
    val rulesEngine = RulesEngine()

    // Starts from StateInfo.default() with the parsed layout and object. The callback passes each
    // code and its additional info to inlineParse and returns that result. Only the first element
    // of the returned pair is kept, and rootObj!! throws if parsing returned null.
    val (stateInfo, _) = createOrUpdateDynamicUiDataModel(
        StateInfo.default(),
        rootUi,
        rootObj!!
    ) { nextCode, additionalInfo ->
        rulesEngine.inlineParse(nextCode, additionalInfo)
    }

    // Render the dynamic panel inside the app theme
    FrismKotlinTheme {
        // Renders the dynamic data model held under stateInfo.main; stateInfo!! throws if the
        // model builder returned no state.
        DynamicPanel(
            stateInfo!!.main.dynamicUiDataModel
        ) {

        }
    }
}
