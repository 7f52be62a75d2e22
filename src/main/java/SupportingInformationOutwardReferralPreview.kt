/*
 * Renders a design-time preview of a supporting-information referral form that is built entirely
 * from two JSON strings. One string holds the record's typed values and the other describes the
 * widgets, with each widget's "source" naming the record property it shows. Both strings are
 * parsed into DynamicUiDesc and TypedValue objects. createOrUpdateDynamicUiDataModel then merges
 * them with a default StateInfo, and DynamicPanel draws the main part of the resulting state
 * inside the app theme. The steps must run in order (parse, merge, render), and each call rebuilds
 * the whole model from the literals, so nothing carries over between renderings.
 */
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Devices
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

@Preview(name = "SupportingInformationOutwardReferral - Portrait")
@Preview(name = "SupportingInformationOutwardReferral - Landscape", device = Devices.AUTOMOTIVE_1024p)
@Composable
fun SupportingInformationViewPreview() {
    // The record is an "Object" with 25 props, and each prop has a name, a type tag (Key, Date,
    // String or Number) and a value. Every value is a JSON string, even for Number props, which
    // hold "". Each name matches exactly one "source" in desc below, so every widget finds its
    // value; renaming a prop on one side only breaks that pairing. The id value comes from Kotlin
    // string interpolation inside the raw string, so each run of this function produces a
    // different UUID. Both yes/no props start at "yes", and all Date props share the same literal.
    val data = """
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
    // The widget tree for the screen has a TopLevelScreenWidget root whose "ui" holds three slots.
    // The "main" slot lists the 25 field widgets in display order, "leftTopIcons" holds a
    // back-arrow icon, and "bottomNavigation" holds one BottomNavigationWidget with a single Back
    // item. UiSelect entries carry their choices in "availableValues", while the other field types
    // rely on widgetType alone. Both onClick handlers use the same "nav: referral" string. Key
    // order within an entry does not matter in JSON, as the last main entry shows by placing
    // widgetType after events. Because the opening brace sits at column 0, trimIndent here only
    // drops the blank first and last lines.
    val desc = """
{
    "class": "supportingInformationOutwardReferral",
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
          "events": {}
        },
        {
          "name": "dateOfLastHivTest",
          "label": "Date of last HIV Test",
          "placeholder": "Date of last HIV Test",
          "source": "dateOfLastHivTest",
          "widgetType": "UiDate",
          "events": {}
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
          "events": {}
        },
        {
          "name": "dateOfLastSRHCheck",
          "label": "Date of last SRH check",
          "placeholder": "Date of last SRH check",
          "source": "dateOfLastSRHCheck",
          "widgetType": "UiDate",
          "events": {}
        },
        {
          "name": "anyCurrentTreatment",
          "label": "Any current treatment",
          "placeholder": "na",
          "source": "anyCurrentTreatment",
          "widgetType": "UiYesNoOption",
          "events": {}
        },
        {
          "name": "specifyCurrentTreatment",
          "label": "Specify",
          "placeholder": "Provide details of current treatment",
          "source": "specifyCurrentTreatment",
          "widgetType": "UiLongText",
          "events": {}
        },
        {
          "name": "dateSupplied",
          "label": "Date supplied",
          "placeholder": "Date supplied",
          "source": "dateSupplied",
          "widgetType": "UiDate",
          "events": {}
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
          "events": {}
        },
        {
          "name": "dateOfMostRecentVLTest",
          "label": "Date of most recent VL test",
          "placeholder": "Date of most recent VL test",
          "source": "dateOfMostRecentVLTest",
          "widgetType": "UiDate",
          "events": {}
        },
        {
          "name": "dateOfHIVPositiveDiagnosis",
          "label": "Date of HIV +ve Diagnosis",
          "placeholder": "Date of HIV +ve Diagnosis",
          "source": "dateOfHIVPositiveDiagnosis",
          "widgetType": "UiDate",
          "events": {}
        },
        {
          "name": "dateOfARTInitiation",
          "label": "Date of ART Initiation",
          "placeholder": "Date of ART Initiation",
          "source": "dateOfARTInitiation",
          "widgetType": "UiDate",
          "events": {}
        },
        {
          "name": "lengthOfCurrentARTPrescription",
          "label": "Length of current ART prescription",
          "placeholder": "Length of current ART prescription",
          "source": "lengthOfCurrentARTPrescription",
          "widgetType": "UiNumber",
          "events": {}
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
          "events": {}
        },
        {
          "name": "firstSecondThirdLine",
          "label": "First/second/third line",
          "placeholder": "First/second/third line",
          "source": "firstSecondThirdLine",
          "widgetType": "UiString",
          "events": {}
        },
        {
          "name": "dateOfPrEPPrescription",
          "label": "Date of PrEP prescription",
          "placeholder": "Date of PrEP prescription",
          "source": "dateOfPrEPPrescription",
          "widgetType": "UiDate",
          "events": {}
        },
        {
          "name": "lengthOfCurrentPrEPPrescription",
          "label": "Length of current PrEP prescription",
          "placeholder": "Length of current PrEP prescription",
          "source": "lengthOfCurrentPrEPPrescription",
          "widgetType": "UiNumber",
          "events": {}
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
          "events": {}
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
          "events": {}
        },
        {
          "name": "dateOfNextContraception",
          "label": "Date of next contraception refill/injection",
          "placeholder": "Date of next contraception refill/injection",
          "source": "dateOfNextContraception",
          "widgetType": "UiDate",
          "events": {}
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
          "events": {}
        },
        {
          "name": "dateOfSTIDiagnosis",
          "label": "Date of STI diagnosis",
          "placeholder": "Date of STI diagnosis",
          "source": "dateOfSTIDiagnosis",
          "widgetType": "UiDate",
          "events": {}
        },
        {
          "name": "treatmentGivenForSTI",
          "label": "Treatment given for STI",
          "placeholder": "Treatment given for STI",
          "source": "treatmentGivenForSTI",
          "widgetType": "UiLongText",
          "events": {}
        },
        {
          "name": "specifyFollowUpRequired",
          "label": "Specify what follow up is required",
          "placeholder": "Specify what follow up is required",
          "source": "specifyFollowUpRequired",
          "widgetType": "UiLongText",
          "events": {}
        },
        {
          "name": "dateOfLastSupply",
          "label": "Date of last supply",
          "placeholder": "Date of last supply",
          "source": "dateOfLastSupply",
          "widgetType": "UiDate",
          "events": {}
        },
        {
          "name": "condomLubricantsSupplied",
          "label": "Condom & lubricants supplied",
          "placeholder": "na",
          "source": "condomLubricantsSupplied",
          "events": {},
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
            "onClick": "nav: referral"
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
                "label": "Back",
                "placeholder": "Back",
                "widgetType": "None",
                "defaultValue": "false",
                "icon": "icons.Filled.ArrowBack",
                "events": {
                  "onClick": "nav: referral"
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
    // The parser from IoModule maps desc onto DynamicUiDesc by field name. fromJson throws on
    // malformed JSON, so a syntax slip in the literal above makes the whole preview fail rather
    // than show a partial form.
    val dynamicUIDesc = IoModule.gson().fromJson(desc, DynamicUiDesc::class.java)
    // The record is parsed separately from the descriptor because the merge below takes the values
    // and the widget description as two distinct arguments. Its props are tied to widgets only
    // through matching names.
    val dataModel = IoModule.gson().fromJson(data, TypedValue::class.java)
    // A fresh engine is created on every call of this function. Only its inlineParse method is
    // used, and it is handed to the merge as a bound function reference.
    val rulesEngine = RulesEngine()

    // The merge starts from StateInfo.default(), so what the preview shows depends only on the two
    // literals above and not on any earlier app state.
    val stateInfo = StateInfo.default()
    // The result is destructured into a pair, and only the first element, newState, is used to
    // draw. Passing rulesEngine::inlineParse as the named inlineParse argument gives the merge
    // that one function without handing over the engine itself.
    val (newState, changedFields) = createOrUpdateDynamicUiDataModel(stateInfo, dynamicUIDesc, dataModel, inlineParse = rulesEngine::inlineParse)
    // Wrapping the panel in the app theme makes the preview use the same colours and typography as
    // the running app, so what the tool shows matches the real screen.
    FrismKotlinTheme {
        // The `!!` throws a NullPointerException if the merge returns a null state, which stops
        // the preview from rendering. Only main.dynamicUiDataModel is passed, so the panel draws
        // the main part of the state. The trailing lambda is empty, so anything the panel reports
        // through it is ignored here.
        DynamicPanel(dynamicUiDataModel = newState!!.main.dynamicUiDataModel) {}
    }
}
