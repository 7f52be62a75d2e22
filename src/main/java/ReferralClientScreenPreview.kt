/*
 * Builds a design-time preview of a referral client form from two JSON documents: a typed object
 * holding the starting field values and a dynamic UI description of the widgets. Both are parsed
 * with the Gson instance from IoModule. The model builder then combines them, starting from
 * StateInfo.default(), and the function reference from RulesEngine.inlineParse is passed to it.
 * DynamicPanel renders the resulting main data model inside the app theme. Both documents must be
 * parsed before the model is built, and rendering uses only the state the builder returns.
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
 * The device spec fixes the preview canvas at 411 by 891 dp, and showBackground paints a
 * background behind the form. The preview tooling runs this function, and the shown code never
 * calls it.
 */
@Preview(name = "Referral Client", showBackground = true, device = "spec:width=411dp,height=891dp")
@Composable
fun ReferralClientScreenPreview() {

    // This is an "Object" typed value with fifteen props, and each prop name matches exactly one
    // "source" in the UI description below. Every value is written as a JSON string whatever its
    // declared type: the Number props are empty strings, and the Date is an ISO year-month-day
    // string. The id is filled by a Kotlin string template, so each call of this function produces
    // a new random UUID key.
    val params = """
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

    // The description has class "referralClient" and a TopLevelScreenWidget root with three
    // sections: "main", "leftTopIcons" and "bottomNavigation". Each field widget ties to a value
    // through its "source" key. Its "onChange" string names that same field after "update:". The
    // back icon and the Cancel item carry the same "nav: referrals_search_client" string. Refer
    // carries "nav: referral_new #save($)". This file only passes these event strings along as
    // data. Both bottom items share the name "bottomNavigationItem" and differ by label, icon and
    // defaultValue.
    val desc = IoModule.gson().fromJson("""{
  "class": "referralClient",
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
            "onClick": "nav: referrals_search_client"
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
                  "onClick": "nav: referrals_search_client"
                }
              },
              {
                "name": "bottomNavigationItem",
                "label": "Refer",
                "placeholder": "Refer",
                "widgetType": "None",
                "defaultValue": "true",
                "icon": "icons.Filled.Save",
                "events": {
                  "onClick": "nav: referral_new #save($)"
                }
              }
            ]
          }
        }
      ]
    }
  }
}""", DynamicUiDesc::class.java)

    // Gson returns null for empty input, and the `!!` would turn that into a NullPointerException.
    // This literal is a non-empty object, so parsing yields a TypedValue whose props seed the
    // form.
    val parameters = IoModule.gson().fromJson(params, TypedValue::class.java)!!

    // Only this engine's inlineParse is used, passed below as a bound function reference. Each
    // call of the preview creates a fresh engine.
    val engine = RulesEngine()
    // The builder returns a pair. Only its first part, the state, is kept, and the second is
    // discarded by the underscore. Starting from StateInfo.default() means no earlier preview
    // state carries into this one.
    val (defaultStateInfo, _) = createOrUpdateDynamicUiDataModel(
        StateInfo.default(),
        desc, parameters,
        inlineParse = engine::inlineParse
    )
    // Wrapping the panel in FrismKotlinTheme lets its widgets pick up the app's theme values
    // instead of bare defaults.
    FrismKotlinTheme {
        // The `!!` makes the preview fail with an exception if the builder returned no state. The
        // empty trailing lambda ignores whatever DynamicPanel hands back, so interacting with the
        // preview changes no outside state.
        DynamicPanel(defaultStateInfo!!.main.dynamicUiDataModel) { }
    }
}
