/*
 * Builds a Compose preview of a client screen from two inline JSON strings, with no outside data.
 * One string is a typed data value and the other a UI description. Both are parsed with the Gson
 * instance from IoModule. They are then merged into a fresh StateInfo by
 * createOrUpdateDynamicUiDataModel, with the rules engine's inlineParse passed in as the parser.
 * The main panel of the resulting state is drawn inside FrismKotlinTheme. The steps must run in
 * this order, because each one takes the result of the one before it.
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
 * Nothing in this body is wrapped in remember, so every recomposition creates two new random keys,
 * reparses both JSON strings and rebuilds the data model before DynamicPanel is drawn again.
 */
@Composable
fun ClientPreview() {
    // Interpolated through the raw string template into clientDashboardCard.clientId. Because it
    // comes from randomUUID, the value differs on every run and will not repeat from one preview
    // to the next.
    val clientKey = UUID.randomUUID()
    // Interpolated into the top-level serialNumber property, so the nested card key and the
    // top-level key are always two independent UUIDs.
    val declKey = UUID.randomUUID()

    // Every node in this value has a name and a type. Object nodes list their children under
    // props, and leaf nodes hold a value whose JSON shape follows the type: Key and Date as
    // strings, String as text and List as an array. Only the two key fields vary between runs. The
    // dates and the remaining fields are fixed literals. The trimIndent call only strips the
    // shared leading whitespace and does not change how the JSON parses.
    val clientJsonRaw = """
        {
            "type": "Object",
            "class": "",
            "props": [           
                {
                    "name": "clientDashboardCard",
                    "type": "Object",
                    "class": "",
                    "props": [
                            { "name": "clientId", "type": "Key", "value": "$clientKey" },
                            { "name": "dob", "type": "Date", "value": "1981-01-01" }
                        ]
                },
                { 
                    "name": "serialNumber", 
                    "type": "Key", 
                    "value": "$declKey" 
                },
                { 
                    "name": "dateOfReferral", 
                    "type": "Date", 
                    "value": "1900-01-01" 
                },
                { 
                    "name": "referredToFacility", 
                    "type": "String", 
                    "value": "" 
                },
                { 
                    "name": "expectedVisitDate", 
                    "type": "Date", 
                    "value": "1900-01-01" 
                },
                { 
                    "name": "servicesReferred", 
                    "type": "List", 
                    "value": [
                        
                    ] 
                },
                { 
                    "name": "otherSpecify", 
                    "type": "String", 
                    "value": "" 
                }
            ]
        }
    """.trimIndent()

    // Under root, the ui object groups widgets into main, leftTopIcons and bottomNavigation lists,
    // and the bottom navigation widget nests its own ui.main of items. Each main entry ties a
    // source field to a widgetType and maps event names to command strings. Most entries use
    // onChange. The surname entry uses onFocusChangedLost, so it reacts on a different event from
    // the rest. UiOption and UiSelect entries carry availableValues, and some entries also carry a
    // defaultValue. In the Save command, Kotlin keeps $ as a literal because it is followed by ")"
    // rather than an identifier or a brace, so the text reaches the parser as #save(client,$).
    val factuallyClientDesc = """
    {
  "class": "client",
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
          "placeholder": "Enter client family name",
          "widgetType": "UiString",
          "events": {
            "onFocusChangedLost": "update: surname"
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
            "onClick": "navback"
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
                  "onClick": "nav: caseload"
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
                  "onClick": "nav: client_overview #save(client,$)"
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

    // Gson maps the JSON onto DynamicUiDesc by field name and ignores keys that have no matching
    // field. Malformed JSON makes fromJson throw, which would fail the whole preview composition.
    val clientDesc = IoModule.gson().fromJson(factuallyClientDesc, DynamicUiDesc::class.java)
    // Gson returns a Java platform type here, which is why the call below forces it with !! before
    // use. For this non-empty string a null result is not expected, but if one occurs the forced
    // access throws a NullPointerException.
    val clientData = IoModule.gson().fromJson(clientJsonRaw, TypedValue::class.java)

    // 1. Build the data model from a fresh default state
    val engine = RulesEngine()
    val state = StateInfo.default()

    // The call returns a pair, and only the first component is kept, because the second is not
    // needed to render. The engine is used only through the bound reference engine::inlineParse,
    // which the model builder can call while it reads the description. Both clientData and,
    // further down, updatedState are forced with !!, so a null at either point stops the preview
    // with a NullPointerException instead of drawing an empty panel.
    val (updatedState, _) = createOrUpdateDynamicUiDataModel(state, dynamicUiDesc = clientDesc,
        model = clientData!!,
        inlineParse = engine::inlineParse
    )
    // 2. Render
    FrismKotlinTheme {
        // Just grab the 'main' ui from the updatedState
        DynamicPanel(
            dynamicUiDataModel = updatedState!!.main.dynamicUiDataModel,
            submit = {} // Preview doesn't need to dispatch
        )
    }
}
