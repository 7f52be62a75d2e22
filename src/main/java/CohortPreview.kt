/*
 * Renders a design-time preview of a cohort entry form built from two JSON descriptions rather
 * than from hand-written Compose widgets. One JSON holds the record's typed values and the other
 * describes the screen's widgets, and each widget's "source" names one of the record's props. Both
 * are parsed with the shared Gson instance, then merged by createOrUpdateDynamicUiDataModel, which
 * also receives the rules engine's inline parser. The resulting data model is drawn by
 * DynamicPanel inside the app theme. Parsing must finish before the model is built, and the model
 * must exist before the panel is drawn.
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
 * The preview annotation lets the IDE render this composable without running the app; it takes no
 * parameters, so all of its data is built inline below.
 */
@Preview
@Composable
fun CohortPreview() {
    // The record is an Object whose seven props each carry a name, a type tag and a value. The id
    // is interpolated from UUID.randomUUID(), so each time this function runs, the form shows a
    // different id. trimIndent strips the shared leading indentation of the literal, which has no
    // effect on the parsed JSON.
    var json =
        """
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
                    "value": "" 
                },
                { 
                    "name": "registrationDate", 
                    "type": "Date", 
                    "value": "1981-01-01" 
                },
                { 
                    "name": "description", 
                    "type": "String", 
                    "value": "" 
                },
                { 
                    "name": "manager", 
                    "type": "String", 
                    "value": "" 
                },
                { 
                    "name": "program", 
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

    // The widget tree has three areas. The main area holds one widget per record prop, each with
    // an onChange event naming that prop. The three search widgets offer fixed lists of
    // availableValues. The top-left icon and the two bottom-bar items, Save and Cancel, carry
    // onClick strings that the rest of the app interprets.
    var dynamicUiDesc =
        IoModule.gson().fromJson("""{
  "class": "cohort",
  "root": {
    "name": "top_level",
    "label": "Add Cohort",
    "placeholder": "Add Cohort",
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
          "availableValues": [
            "Jane Doe",
            "Jon Doe"
          ],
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
          "availableValues": [
            "DREAMS CSE Cohorts",
            "Program 2"
          ],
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
          "availableValues": [
            "Harare",
            "Mutare"
          ],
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
            "onClick": "nav: cohorts"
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
              },
              {
                "name": "bottomNavigationItem",
                "label": "Cancel",
                "placeholder": "Cancel",
                "widgetType": "None",
                "defaultValue": "false",
                "icon": "icons.Filled.Clear",
                "events": {
                  "onClick": "nav: cohorts"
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
    // The !! in the call below throws if this parse yields null, so the preview fails at once
    // rather than building a model without values.
    var typedValue = IoModule.gson().fromJson(json, TypedValue::class.java)

    // A fresh engine is created on every run of this composable, and only its inlineParse method
    // is passed on, as a function reference.
    val rulesEngine = RulesEngine()
    // The builder returns a pair that is destructured here. Its first element is nullable and
    // holds the data model for the screen.
    val (main, changedFields) = createOrUpdateDynamicUiDataModel(
        StateInfo.default(),
        dynamicUiDesc,
        typedValue!!,
        null,
        null,
        rulesEngine::inlineParse
    )

    // Wrapping the panel in the app theme gives the preview the same colours and typography the
    // running app uses.
    FrismKotlinTheme {
        // The !! throws if the builder produced no model. The submit lambda is empty, so any
        // submit action triggered inside the preview does nothing.
        DynamicPanel(main!!.main.dynamicUiDataModel, submit = {})
    }
}
