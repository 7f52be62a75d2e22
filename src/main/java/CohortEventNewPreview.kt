/*
 * Builds a sample event-scheduling screen from two inline JSON strings and shows it in the app
 * theme. The first string is a record of five typed properties, and the second is a UI description
 * whose five main widgets each name one of those properties as their "source". Both are parsed
 * with the shared Gson instance from IoModule. The parsed description and record then go to
 * createOrUpdateDynamicUiDataModel together with a default StateInfo and a callback into one
 * RulesEngine. The main data model of the returned state is handed to DynamicPanel, so parsing and
 * model creation must finish before anything is drawn.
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
 * Composable, so it can only run inside a composition. Every run repeats the parsing and builds a
 * new engine and a new model.
 */
@Composable
fun CohortSessionPreview(){
    // Each property has a name, a type tag and a string value. The "id" value is a template that
    // inserts a new random UUID each time this runs, so two runs never share an id. trimIndent
    // only strips the shared leading whitespace, which Gson ignores anyway.
    val initRecord = """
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
                    "name": "type", 
                    "type": "String", 
                    "value": "" 
                },
                { 
                    "name": "dateInitiated", 
                    "type": "Date", 
                    "value": "1900-01-01" 
                },
                { 
                    "name": "sessionNotes", 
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
    """.trimIndent()
    // The event handlers, such as "update: id" and "nav: cohort_dashboard #save($)", stay plain
    // strings; this function never reads them. In "#save($)" the dollar sign stays literal,
    // because Kotlin only treats "$" as a template when a name or a brace follows it.
    val eventNew = """
                {
                  "class": "cohortEventNew",
                  "root": {
                    "name": "top_level",
                    "label": "Schedule Event",
                    "placeholder": "Schedule Event",
                    "widgetType": "TopLevelScreenWidget",
                    "events": {},
                    "ui": {
                      "main": [
                        {
                          "name": "id",
                          "source": "id",
                          "label": "id",
                          "placeholder": "id",
                          "events": {
                            "onChange": "update: id"
                          },
                          "widgetType": "UiUUID"
                        },
                        {
                          "name": "type",
                          "source": "type",
                          "label": "Type",
                          "placeholder": "Event Type",
                          "defaultValue": "CSE Sessions",
                          "events": {
                            "onChange": "update: type"
                          },
                          "widgetType": "UiSelect",
                          "availableValues": [
                            "CSE Sessions"
                          ]
                        },
                        {
                          "name": "dateInitiated",
                          "source": "dateInitiated",
                          "label": "Session date",
                          "placeholder": "Session Date",
                          "events": {
                            "onChange": "update: dateInitiated"
                          },
                          "widgetType": "UiDate"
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
                          "placeholder": "",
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
    // This description must parse before model creation. A JSON syntax error here throws from Gson
    // before any UI is built.
    val eventDesc = IoModule.gson().fromJson(eventNew, DynamicUiDesc::class.java)
    // The "!!" below turns a null parse result into a NullPointerException rather than passing
    // null into model creation.
    val initRecordParsed = IoModule.gson().fromJson(initRecord, TypedValue::class.java)
    // The lambda below captures this single instance, so every parse callback made during this
    // model creation goes to the same engine.
    val engine = RulesEngine()
    // The returned pair is destructured, and only "info" is read further down. Each callback
    // receives a source string and extra information and returns whatever engine.inlineParse
    // returns for them.
    val (info, desc) = createOrUpdateDynamicUiDataModel(
            StateInfo.default(),
            eventDesc,
            initRecordParsed!!) { source, additionalInfo ->
        engine.inlineParse(source, additionalInfo)
    }
    // The panel is wrapped in FrismKotlinTheme so the dynamic widgets pick up the app's theme.
    FrismKotlinTheme() {
        // "info!!" throws if model creation gave back no state. The empty submit lambda means any
        // submit from the panel does nothing here.
        DynamicPanel(info!!.main.dynamicUiDataModel, submit = {})
    }
}
