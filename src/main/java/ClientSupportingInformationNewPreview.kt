/*
 * Renders a sample supporting-information form in the IDE preview by driving the dynamic UI stack
 * with inline JSON instead of stored data. One JSON string holds a record: a list of typed, named
 * props. The other holds a screen description: a tree of widgets whose sources point at those
 * props. Both are parsed with the Gson instance from IoModule and merged with a default StateInfo
 * by createOrUpdateDynamicUiDataModel, which gets a lambda that routes expression strings to a
 * RulesEngine. DynamicPanel then draws the resulting model inside FrismKotlinTheme, so parsing
 * must finish before the model is built, and the model must exist before the panel is composed.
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
 * The Preview annotation makes the tooling render this composable with the device system bars and
 * a filled background, and because it takes no parameters the tooling can call it directly.
 * Everything is built inside the body, so each time the function runs it parses both strings again
 * and creates a new engine, a new random id and a new model.
 */
@Composable
@Preview(
    showSystemUi = true,
    showBackground = true
)
fun ClientSupportingInformationNewPreview() {
    // The record used as the data value is an "Object" with 25 props, each carrying a name, a type
    // tag (Key, Date, Number or String) and a string value. The id value comes from a string
    // template, so every run inserts a fresh random UUID. Each Date prop starts at "1900-01-01",
    // the two yes/no props start at "yes", and the rest start empty. trimIndent drops the blank
    // first and last lines and the smallest common indent: the outer braces sit at 8 spaces, so a
    // prop name line written at 20 spaces ends up at 12.
    val value = """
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
                    "name": "dateOfLastHivTest", 
                    "type": "Date", 
                    "value": "1900-01-01" 
                },
                { 
                    "name": "resultOfLastTest", 
                    "type": "String", 
                    "value": "" 
                },
                { 
                    "name": "dateOfLastSRHCheck", 
                    "type": "Date", 
                    "value": "1900-01-01" 
                },
                { 
                    "name": "anyCurrentTreatment", 
                    "type": "String", 
                    "value": "yes" 
                },
                { 
                    "name": "specifyCurrentTreatment", 
                    "type": "String", 
                    "value": "" 
                },
                { 
                    "name": "dateSupplied", 
                    "type": "Date", 
                    "value": "1900-01-01" 
                },
                { 
                    "name": "mostRecentVLResult", 
                    "type": "String", 
                    "value": "" 
                },
                { 
                    "name": "dateOfMostRecentVLTest", 
                    "type": "Date", 
                    "value": "1900-01-01" 
                },
                { 
                    "name": "dateOfHIVPositiveDiagnosis", 
                    "type": "Date", 
                    "value": "1900-01-01" 
                },
                { 
                    "name": "dateOfARTInitiation", 
                    "type": "Date", 
                    "value": "1900-01-01" 
                },
                { 
                    "name": "lengthOfCurrentARTPrescription", 
                    "type": "Number", 
                    "value": "" 
                },
                { 
                    "name": "currentDrugRegimen", 
                    "type": "String", 
                    "value": "" 
                },
                { 
                    "name": "firstSecondThirdLine", 
                    "type": "String", 
                    "value": "" 
                },
                { 
                    "name": "dateOfPrEPPrescription", 
                    "type": "Date", 
                    "value": "1900-01-01" 
                },
                { 
                    "name": "lengthOfCurrentPrEPPrescription", 
                    "type": "Number", 
                    "value": "" 
                },
                { 
                    "name": "typeOfPrEP", 
                    "type": "String", 
                    "value": "" 
                },
                { 
                    "name": "currentContraceptionType", 
                    "type": "String", 
                    "value": "" 
                },
                { 
                    "name": "dateOfNextContraception", 
                    "type": "Date", 
                    "value": "1900-01-01" 
                },
                { 
                    "name": "sTIDiagnosis", 
                    "type": "String", 
                    "value": "" 
                },
                { 
                    "name": "dateOfSTIDiagnosis", 
                    "type": "Date", 
                    "value": "1900-01-01" 
                },
                { 
                    "name": "treatmentGivenForSTI", 
                    "type": "String", 
                    "value": "" 
                },
                { 
                    "name": "specifyFollowUpRequired", 
                    "type": "String", 
                    "value": "" 
                },
                { 
                    "name": "dateOfLastSupply", 
                    "type": "Date", 
                    "value": "1900-01-01" 
                },
                { 
                    "name": "condomLubricantsSupplied", 
                    "type": "String", 
                    "value": "yes" 
                }
            ]
        }
    """.trimIndent()

    // The screen description's text starts at column 0, so trimIndent here only drops the blank
    // first and last lines. Its "main" list holds one widget per record prop, in the same order.
    // Each widget's "source" and its "update: <name>" onChange target are spelled exactly like a
    // prop name, so renaming a field means editing both strings. Widget types follow prop types:
    // Key uses UiUUID, Date uses UiDate and Number uses UiNumber, while String props use UiSelect
    // with availableValues, UiString, UiLongText or UiYesNoOption. The back icon and both bottom
    // items navigate to client_referral_new, and Save adds "#save($)".
    val app = """
{
  "class": "clientSupportingInformationNew",
  "root": {
    "name": "top_level",
    "label": "Supporting Information",
    "placeholder": "Supporting Information",
    "widgetType": "TopLevelScreenWidget",
    "events": {},
    "ui": {
      "main": [
        {
          "name": "id",
          "label": "id",
          "placeholder": "id",
          "source": "id",
          "widgetType": "UiUUID",
          "events": {
            "onChange": "update: id"
          }
        },
        {
          "name": "dateOfLastHivTest",
          "label": "Date of last HIV Test",
          "placeholder": "Date of last HIV Test",
          "source": "dateOfLastHivTest",
          "widgetType": "UiDate",
          "events": {
            "onChange": "update: dateOfLastHivTest"
          }
        },
        {
          "name": "resultOfLastTest",
          "label": "Result of last test",
          "placeholder": "Result of last test",
          "source": "resultOfLastTest",
          "widgetType": "UiSelect",
          "availableValues": [
            "Positive",
            "Negative"
          ],
          "events": {
            "onChange": "update: resultOfLastTest"
          }
        },
        {
          "name": "dateOfLastSRHCheck",
          "label": "Date of last SRH check",
          "placeholder": "Date of last SRH check",
          "source": "dateOfLastSRHCheck",
          "widgetType": "UiDate",
          "events": {
            "onChange": "update: dateOfLastSRHCheck"
          }
        },
        {
          "name": "anyCurrentTreatment",
          "label": "Any current treatment",
          "placeholder": "na",
          "source": "anyCurrentTreatment",
          "widgetType": "UiYesNoOption",
          "events": {
            "onChange": "update: anyCurrentTreatment"
          }
        },
        {
          "name": "specifyCurrentTreatment",
          "label": "Specify",
          "placeholder": "Provide details of current treatment",
          "source": "specifyCurrentTreatment",
          "widgetType": "UiLongText",
          "events": {
            "onChange": "update: specifyCurrentTreatment"
          }
        },
        {
          "name": "dateSupplied",
          "label": "Date supplied",
          "placeholder": "Date supplied",
          "source": "dateSupplied",
          "widgetType": "UiDate",
          "events": {
            "onChange": "update: dateSupplied"
          }
        },
        {
          "name": "mostRecentVLResult",
          "label": "Most recent VL result",
          "placeholder": "Most recent VL result",
          "source": "mostRecentVLResult",
          "widgetType": "UiSelect",
          "availableValues": [
            "Value 1",
            "Value 2"
          ],
          "events": {
            "onChange": "update: mostRecentVLResult"
          }
        },
        {
          "name": "dateOfMostRecentVLTest",
          "label": "Date of most recent VL test",
          "placeholder": "Date of most recent VL test",
          "source": "dateOfMostRecentVLTest",
          "widgetType": "UiDate",
          "events": {
            "onChange": "update: dateOfMostRecentVLTest"
          }
        },
        {
          "name": "dateOfHIVPositiveDiagnosis",
          "label": "Date of HIV +ve Diagnosis",
          "placeholder": "Date of HIV +ve Diagnosis",
          "source": "dateOfHIVPositiveDiagnosis",
          "widgetType": "UiDate",
          "events": {
            "onChange": "update: dateOfHIVPositiveDiagnosis"
          }
        },
        {
          "name": "dateOfARTInitiation",
          "label": "Date of ART Initiation",
          "placeholder": "Date of ART Initiation",
          "source": "dateOfARTInitiation",
          "widgetType": "UiDate",
          "events": {
            "onChange": "update: dateOfARTInitiation"
          }
        },
        {
          "name": "lengthOfCurrentARTPrescription",
          "label": "Length of current ART prescription",
          "placeholder": "Length of current ART prescription",
          "source": "lengthOfCurrentARTPrescription",
          "widgetType": "UiNumber",
          "events": {
            "onChange": "update: lengthOfCurrentARTPrescription"
          }
        },
        {
          "name": "currentDrugRegimen",
          "label": "Current drug regimen",
          "placeholder": "Current drug regimen",
          "source": "currentDrugRegimen",
          "widgetType": "UiSelect",
          "availableValues": [
            "Value 1",
            "Value 2"
          ],
          "events": {
            "onChange": "update: currentDrugRegimen"
          }
        },
        {
          "name": "firstSecondThirdLine",
          "label": "First/second/third line",
          "placeholder": "First/second/third line",
          "source": "firstSecondThirdLine",
          "widgetType": "UiString",
          "events": {
            "onChange": "update: firstSecondThirdLine"
          }
        },
        {
          "name": "dateOfPrEPPrescription",
          "label": "Date of PrEP prescription",
          "placeholder": "Date of PrEP prescription",
          "source": "dateOfPrEPPrescription",
          "widgetType": "UiDate",
          "events": {
            "onChange": "update: dateOfPrEPPrescription"
          }
        },
        {
          "name": "lengthOfCurrentPrEPPrescription",
          "label": "Length of current PrEP prescription",
          "placeholder": "Length of current PrEP prescription",
          "source": "lengthOfCurrentPrEPPrescription",
          "widgetType": "UiNumber",
          "events": {
            "onChange": "update: lengthOfCurrentPrEPPrescription"
          }
        },
        {
          "name": "typeOfPrEP",
          "label": "Type of PrEP",
          "placeholder": "Type of PrEP",
          "source": "typeOfPrEP",
          "widgetType": "UiSelect",
          "availableValues": [
            "Value 1",
            "Value 2"
          ],
          "events": {
            "onChange": "update: typeOfPrEP"
          }
        },
        {
          "name": "currentContraceptionType",
          "label": "Current contraception type",
          "placeholder": "Current contraception type",
          "source": "currentContraceptionType",
          "widgetType": "UiSelect",
          "availableValues": [
            "Value 1",
            "Value 2"
          ],
          "events": {
            "onChange": "update: currentContraceptionType"
          }
        },
        {
          "name": "dateOfNextContraception",
          "label": "Date of next contraception refill/injection",
          "placeholder": "Date of next contraception refill/injection",
          "source": "dateOfNextContraception",
          "widgetType": "UiDate",
          "events": {
            "onChange": "update: dateOfNextContraception"
          }
        },
        {
          "name": "sTIDiagnosis",
          "label": "STI diagnosis",
          "placeholder": "STI diagnosis",
          "source": "sTIDiagnosis",
          "widgetType": "UiSelect",
          "availableValues": [
            "Value 1",
            "Value 2"
          ],
          "events": {
            "onChange": "update: sTIDiagnosis"
          }
        },
        {
          "name": "dateOfSTIDiagnosis",
          "label": "Date of STI diagnosis",
          "placeholder": "Date of STI diagnosis",
          "source": "dateOfSTIDiagnosis",
          "widgetType": "UiDate",
          "events": {
            "onChange": "update: dateOfSTIDiagnosis"
          }
        },
        {
          "name": "treatmentGivenForSTI",
          "label": "Treatment given for STI",
          "placeholder": "Treatment given for STI",
          "source": "treatmentGivenForSTI",
          "widgetType": "UiLongText",
          "events": {
            "onChange": "update: treatmentGivenForSTI"
          }
        },
        {
          "name": "specifyFollowUpRequired",
          "label": "Specify what follow up is required",
          "placeholder": "Specify what follow up is required",
          "source": "specifyFollowUpRequired",
          "widgetType": "UiLongText",
          "events": {
            "onChange": "update: specifyFollowUpRequired"
          }
        },
        {
          "name": "dateOfLastSupply",
          "label": "Date of last supply",
          "placeholder": "Date of last supply",
          "source": "dateOfLastSupply",
          "widgetType": "UiDate",
          "events": {
            "onChange": "update: dateOfLastSupply"
          }
        },
        {
          "name": "condomLubricantsSupplied",
          "label": "Condom & lubricants supplied",
          "placeholder": "na",
          "source": "condomLubricantsSupplied",
          "events": {
            "onChange": "update: condomLubricantsSupplied"
          },
          "widgetType": "UiYesNoOption"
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
            "onClick": "nav: client_referral_new"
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
                  "onClick": "nav: client_referral_new"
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
                  "onClick": "nav: client_referral_new #save($)"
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

    // Parses the screen description into a DynamicUiDesc. A syntax error anywhere in the string
    // makes fromJson throw a JsonSyntaxException, so a broken edit to the JSON fails the preview
    // at this line. The "$" in Save's "#save($)" stays literal because, in a Kotlin raw string, a
    // "$" followed by ")" starts no template. A "$" followed by a letter or "{" would be
    // substituted by Kotlin before Gson ever saw the text.
    val desc = IoModule.gson().fromJson(app, DynamicUiDesc::class.java)
    // Parses the record into a TypedValue. Gson returns null instead of throwing when the input is
    // empty or the JSON literal null. That is why data is asserted non-null with "!!" when the
    // model is built: emptying this string would end in a NullPointerException rather than a blank
    // form.
    val data = IoModule.gson().fromJson(value, TypedValue::class.java)
    // The engine is captured by the lambda passed to createOrUpdateDynamicUiDataModel. That lambda
    // forwards its expression and additional-info arguments unchanged to inlineParse and returns
    // its result, so this engine handles every expression the model builder passes through the
    // callback. The builder starts from StateInfo.default() and the parsed description and record,
    // and its result is destructured into the state and the events.
    val engine = RulesEngine()
    // the two optional parameters before the parser keep their defaults
    val (stateInfo, events) = createOrUpdateDynamicUiDataModel(
        StateInfo.default(),
        desc,
        data!!
    ) { expression, additionalInfo -> engine.inlineParse(expression, additionalInfo) }

    // Wraps the panel in the app theme, passing false as the theme's single argument. The panel is
    // composed inside the theme's content lambda.
    FrismKotlinTheme(false) {
        // Only the dynamicUiDataModel of the returned state's main part reaches the panel. The
        // "!!" makes the preview throw a NullPointerException if the builder returned no state,
        // rather than composing with nothing to show. The trailing lambda has an empty body, so
        // any call the panel makes through it has no effect in this preview.
        DynamicPanel(dynamicUiDataModel = stateInfo!!.main.dynamicUiDataModel) {

        }
    }
}
