/*
 * Builds a preview of a client-details form from two inline JSON strings, both parsed with the
 * Gson instance from IoModule: one holds the client's typed values, the other describes the
 * widgets that show them. The parsed description and values go with a default StateInfo into
 * createOrUpdateDynamicUiDataModel, which also gets a callback that hands text to a RulesEngine.
 * The resulting model is then drawn by DynamicPanel inside FrismKotlinTheme. The steps run in a
 * fixed order: parse both strings, build the model, then render it. Nothing is remembered between
 * compositions, so each run of the body parses both strings again and builds a new model.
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
 * Takes no parameters and returns nothing. All its input is the literal JSON below, so each run
 * shows the same form except for the generated id.
 */
@Composable
fun ClientScreenPreview()
{
    // The typed value is an "Object" whose props each pair a name, a type tag (Key, String, Date
    // or Number) and a value. Every value is written as a JSON string, including the number and
    // date ones, and many are empty strings. The id prop gets a new random UUID each time this
    // string is built, through Kotlin string interpolation inside the raw string. trimIndent drops
    // the blank first and last lines and removes the indent the lines share.
    val dataStr =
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

    // The UI description for class "client" has a root TopLevelScreenWidget. Its "main" list holds
    // the field widgets, "leftTopIcons" holds a back icon, and "bottomNavigation" holds a bar with
    // Cancel and Save items. Each main widget's "source" matches a prop name in dataStr by exact
    // spelling; for example, the UiNumber widget "age" matches the Number prop "age". Events are
    // plain strings such as "update: age" or "nav: caseload". Option widgets also carry
    // "availableValues" and a "defaultValue".
    val descStr =
            """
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
            "onClick": "nav: caseload"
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
                  "onClick": "nav: client_overview #save($)"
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

    // The description is parsed into DynamicUiDesc before the data. IoModule.gson() is called once
    // for each parse.
    val desc = IoModule.gson().fromJson(descStr, DynamicUiDesc::class.java)
    // If Gson is given empty input it returns null instead of throwing. The !! on data below would
    // then turn that null into a NullPointerException at the call.
    val data = IoModule.gson().fromJson(dataStr, TypedValue::class.java)

    // One RulesEngine is created for each run of the body. The callback below captures it, so
    // every call made through that callback uses this same instance.
    val re = RulesEngine()

    // The state comes from StateInfo.default() and is passed as the first argument, ahead of the
    // description and the data.
    val state = StateInfo.default()
    // The callback forwards each (text, info) pair it receives to re.inlineParse and returns that
    // call's result unchanged. The arguments go in this order: state, then description, then data.
    val nuModel = createOrUpdateDynamicUiDataModel(
            state,
            desc,
            data!!
    ) { text, info -> re.inlineParse(text, info) }

    // DynamicPanel is composed inside FrismKotlinTheme's content lambda, so it is drawn within
    // that theme.
    FrismKotlinTheme()
    {
        // Only the main part's dynamicUiDataModel is taken from the first element of the result.
        // The !! throws if that first element is null.
        DynamicPanel(dynamicUiDataModel = nuModel.first!!.main.dynamicUiDataModel)
        {}
    }
}
