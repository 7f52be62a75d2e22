/*
 * Builds a client-details form from two inline JSON documents and draws it inside the app theme.
 * uiDesc describes the data record as a typed object with fifteen named props. screen describes
 * the widgets, each tied to one of those props through its "source" field, plus a back icon and a
 * two-item bottom bar. Both strings are parsed with the shared Gson instance and merged with a
 * default state by createOrUpdateDynamicUiDataModel, and the resulting data model is handed to
 * DynamicPanel. Nothing here is wrapped in remember, so every composition reparses both documents
 * and builds a new model.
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
 * Takes no parameters, so the form is fully determined by the literals below, the random id and
 * whatever StateInfo.default() returns.
 */
@Composable
fun CohortClientScreenPreview(
) {
    // The ${UUID.randomUUID()} template is evaluated while this string is built, so every call
    // puts a fresh random id into the "id" prop. trimIndent removes the common leading indentation
    // before parsing. Every value is a JSON string whatever its declared type: the Number props
    // age and birthOrder start as "", and dateOfBirth starts as "1900-01-01" in year-month-day
    // form. Each prop name must match a widget "source" in screen; for example "telephoneNumber"
    // appears in both documents and links the field to its widget.
    val uiDesc =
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
                    "name": "surname", 
                    "type": "String", 
                    "value": "" 
                },
                { 
                    "name": "dateOfBirth", 
                    "type": "Date", 
                    "value": "1900-01-01" 
                },
                { 
                    "name": "age", 
                    "type": "Number", 
                    "value": "" 
                },
                { 
                    "name": "sexAtBirth", 
                    "type": "String", 
                    "value": "male" 
                },
                { 
                    "name": "multipleBirth", 
                    "type": "String", 
                    "value": "no"
                },
                { 
                    "name": "birthOrder", 
                    "type": "Number", 
                    "value": "" 
                },
                { 
                    "name": "districtOfBirth", 
                    "type": "String", 
                    "value": "" 
                },
                { 
                    "name": "genderIdentity", 
                    "type": "String", 
                    "value": "" 
                },
                { 
                    "name": "mothersFirstName", 
                    "type": "String", 
                    "value": "" 
                },
                { 
                    "name": "nationalIdNumber", 
                    "type": "String", 
                    "value": "" 
                },
                { 
                    "name": "clientOkWithTelephoneContact", 
                    "type": "String", 
                    "value": "no" 
                },
                { 
                    "name": "telephoneNumber", 
                    "type": "String", 
                    "value": "" 
                },
                { 
                    "name": "uic", 
                    "type": "String", 
                    "value": "" 
                }
            ]
        }
    """.trimIndent()

    // The root is a TopLevelScreenWidget whose "ui" holds three lists: main for the fifteen form
    // widgets, leftTopIcons and bottomNavigation. Event handlers are plain strings with a verb
    // prefix. For example, the age widget's onChange is "update: age", and both the back icon and
    // Cancel use "nav: cohort_add_members". Enroll uses "nav: cohort_enrolments #save($)". The "$"
    // there stays literal because in a Kotlin raw string it is followed by ")" rather than an
    // identifier or brace, so no template is expanded. The UiOption and UiSelect widgets carry
    // availableValues lists, and the two bottom items carry the defaultValue strings "false" and
    // "true".
    val screen =
        """
            {
              "class": "cohortClient",
              "root": {
                "name": "top_level",
                "label": "Client Details",
                "placeholder": "Client Details",
                "widgetType": "TopLevelScreenWidget",
                "events": {},
                "ui": {
                  "main": [
                    {
                      "name": "id",
                      "source": "id",
                      "label": "id",
                      "placeholder": "id",
                      "widgetType": "UiUUID",
                      "events": {
                        "onChange": "update: id"
                      }
                    },
                    {
                      "name": "name",
                      "source": "name",
                      "label": "Name",
                      "source": "name",
                      "placeholder": "Enter client first name",
                      "widgetType": "UiString",
                      "events": {
                        "onChange": "update: name"
                      }
                    },
                    {
                      "name": "surname",
                      "source": "surname",
                      "label": "Surname",
                      "source": "surname",
                      "placeholder": "Enter client family name",
                      "widgetType": "UiString",
                      "events": {
                        "onChange": "update: surname"
                      }
                    },
                    {
                      "name": "dateOfBirth",
                      "source": "dateOfBirth",
                      "label": "Date of birth",
                      "placeholder": "Select date of birth",
                      "widgetType": "UiDate",
                      "events": {
                        "onChange": "update: dateOfBirth"
                      }
                    },
                    {
                      "name": "age",
                      "source": "age",
                      "label": "Age",
                      "placeholder": "Calculate age",
                      "widgetType": "UiNumber",
                      "events": {
                        "onChange": "update: age"
                      }
                    },
                    {
                      "name": "sexAtBirth",
                      "source": "sexAtBirth",
                      "label": "Sex at birth",
                      "placeholder": "Sex at birth",
                      "widgetType": "UiOption",
                      "defaultValue": "Male",
                      "events": {
                        "onChange": "update: sexAtBirth"
                      },
                      "availableValues": [
                        "Male",
                        "Female"
                      ]
                    },
                    {
                      "name": "multipleBirth",
                      "source": "multipleBirth",
                      "label": "Multiple birth",
                      "placeholder": "Multiple birth",
                      "widgetType": "UiYesNoOption",
                      "defaultValue": "yes",
                      "events": {
                        "onChange": "update: multipleBirth"
                      }
                    },
                    {
                      "name": "birthOrder",
                      "source": "birthOrder",
                      "label": "Birth order",
                      "placeholder": "Birth order",
                      "widgetType": "UiNumber",
                      "events": {
                        "onChange": "update: birthOrder"
                      }
                    },
                    {
                      "name": "districtOfBirth",
                      "source": "districtOfBirth",
                      "label": "District of birth",
                      "placeholder": "District of birth",
                      "widgetType": "UiString",
                      "events": {
                        "onChange": "update: districtOfBirth"
                      }
                    },
                    {
                      "name": "genderIdentity",
                      "source": "genderIdentity",
                      "label": "Gender Identity",
                      "placeholder": "Gender Identity",
                      "widgetType": "UiSelect",
                      "defaultValue": "Male",
                      "events": {
                        "onChange": "update: genderIdentity"
                      },
                      "availableValues": [
                        "Male",
                        "Female"
                      ]
                    },
                    {
                      "name": "mothersFirstName",
                      "source": "mothersFirstName",
                      "label": "Mothers first name",
                      "placeholder": "Mothers first name",
                      "widgetType": "UiString",
                      "events": {
                        "onChange": "update: mothersFirstName"
                      }
                    },
                    {
                      "name": "nationalIdNumber",
                      "source": "nationalIdNumber",
                      "label": "National ID number",
                      "placeholder": "National ID number",
                      "widgetType": "UiString",
                      "events": {
                        "onChange": "update: nationalIdNumber"
                      }
                    },
                    {
                      "name": "clientOkWithTelephoneContact",
                      "source": "clientOkWithTelephoneContact",
                      "label": "Client ok with telephone contact",
                      "placeholder": "Client ok with telephone contact",
                      "widgetType": "UiYesNoOption",
                      "events": {
                        "onChange": "update: clientOkWithTelephoneContact"
                      }
                    },
                    {
                      "name": "telephoneNumber",
                      "source": "telephoneNumber",
                      "label": "Telephone number",
                      "placeholder": "Telephone number",
                      "widgetType": "UiString",
                      "events": {
                        "onChange": "update: telephoneNumber"
                      }
                    },
                    {
                      "name": "uic",
                      "source": "uic",
                      "label": "UIC",
                      "placeholder": "UIC",
                      "widgetType": "UiString",
                      "events": {
                        "onChange": "update: uic"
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
                        "onClick": "nav: cohort_add_members"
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
                            "defaultValue": "false",
                            "icon": "icons.Filled.Clear",
                            "events": {
                              "onClick": "nav: cohort_add_members"
                            }
                          },
                          {
                            "name": "bottomNavigationItem",
                            "label": "Enroll",
                            "placeholder": "Enroll",
                            "widgetType": "None",
                            "defaultValue": "true",
                            "icon": "icons.Filled.Save",
                            "events": {
                              "onClick": "nav: cohort_enrolments #save($)"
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

    // Maps the widget layout onto DynamicUiDesc through the same Gson instance used for the
    // record. The result is not null-asserted here and is passed on as returned.
    val uiDescModel = IoModule.gson().fromJson(screen, DynamicUiDesc::class.java)
    // Gson returns null for empty input. The !! makes such a result fail with a
    // NullPointerException at this line instead of inside the model builder. With this non-empty
    // literal, the parse result is what reaches the builder.
    val typedValue = IoModule.gson().fromJson(uiDesc, TypedValue::class.java)!!
    // A new engine is created on each call and is reachable only through the lambda passed to the
    // model builder below.
    val rulesEngine = RulesEngine()
    // Provides the starting state that the model builder combines with the layout and the record.
    val state = StateInfo.default()
    // The builder gets the state, the parsed layout, the typed record and a lambda. The lambda
    // forwards each text and info pair it receives to rulesEngine.inlineParse and returns that
    // result, so the builder resolves text through this engine. The returned pair is destructured
    // into main and changes. main is nullable, which is why it is asserted with !! below. changes
    // is not read anywhere in this function.
    val (main, changes) = createOrUpdateDynamicUiDataModel(
        state,
        uiDescModel,
        typedValue
    ) { text, info -> rulesEngine.inlineParse(text, info) }

    // Wraps the panel so that it picks up the app's theme for everything drawn inside.
    FrismKotlinTheme {
        // main!! throws if the builder returned null as the first element of the pair. Otherwise
        // main.main.dynamicUiDataModel is the model drawn by the panel. The trailing lambda is
        // empty, so any callback DynamicPanel invokes through it has no effect here.
        DynamicPanel(
            main!!.main.dynamicUiDataModel
        ) { }
    }
}
