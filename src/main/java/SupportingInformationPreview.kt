/*
 * Builds a supporting-information form from two fixed JSON documents and draws it with the dynamic
 * UI panel. One JSON string holds the record's data as a typed object: a list of props, each with
 * a name, a type and a starting value. The other describes the screen, with one widget per field
 * whose "source" names the prop it reads. Gson parses both, and createOrUpdateDynamicUiDataModel
 * joins them into a state object, using a RulesEngine's inlineParse. The main dynamic model of
 * that state goes to DynamicPanel inside the app theme, so parsing must come before model
 * building, and model building before drawing.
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
 * As a composable, this body runs again on every recomposition, and nothing in it is wrapped in
 * remember. Each pass therefore parses both JSON strings again, draws a new random id, makes a new
 * RulesEngine and builds the model again from StateInfo.default(). The function itself keeps no
 * state between passes. It takes no parameters and returns Unit, so it can only be called from
 * other composable code.
 */
@Composable
fun SupportingInformationPreview() {
    // Data record for a TypedValue of type "Object". Its props array lists 25 fields, each with a
    // name, a type (Key, Date, String or Number) and a value written as a JSON string. The raw
    // string is a Kotlin template, so ${UUID.randomUUID()} is evaluated when the string is built.
    // It puts a fresh random UUID into the "id" prop, in the usual 36-character form with 32 hex
    // digits in five hyphen-separated groups. Every Date prop starts at the same fixed date
    // string, and the two yes/no fields start at "yes". trimIndent only strips the shared leading
    // spaces, which JSON ignores anyway.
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
    // Screen description parsed into a DynamicUiDesc; Gson throws JsonSyntaxException if this text
    // is malformed. The root is a TopLevelScreenWidget named "top_level" whose "ui" has three
    // slots. The "main" slot holds the form widgets, in the same order as the props above. For
    // each of them, the widget's name, its source and the target of its "update:" onChange event
    // all equal one prop name. The only link shown here between a widget and its value is that
    // shared string. The back-arrow icon and the Cancel and Save items all carry the same "nav:
    // referral_new" text, and Save adds " #save($)". UiSelect widgets list their choices in
    // availableValues.
    val desc =
        IoModule.gson().fromJson(
            """
                {
                  "class": "supportingInformation",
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
                            "onClick": "nav: referral_new"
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
                                  "onClick": "nav: referral_new"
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
                                  "onClick": "nav: referral_new #save($)"
                                }
                              }
                            ]
                          }
                        }
                      ]
                    }
                  }
                }
            """.trimIndent(),
            DynamicUiDesc::class.java
        )
    // Parses the data record into a TypedValue using IoModule.gson(). Gson throws on malformed
    // JSON and returns null only for empty input or a literal JSON null. With the fixed text
    // above, the typedValue!! on the next call should not fire. If the text were ever replaced by
    // empty input, the NullPointerException would be raised at that call, not here. Key order
    // inside each prop object does not matter to Gson. How a string such as "1900-01-01" or a
    // Number prop's value becomes a typed value depends on TypedValue's fields.
    val typedValue = IoModule.gson().fromJson<TypedValue>(value, TypedValue::class.java)
    
    // A new engine is made on each pass. Its inlineParse is handed to the model builder as a
    // function value, so the builder can call it without being given the engine itself. Nothing
    // else on the engine is used in this function. As a local, the engine lives only as long as
    // something holds that method reference.
    val engine = RulesEngine()
    // Builds the state by combining the screen description with the data record. It starts from
    // StateInfo.default() rather than from a state kept from an earlier pass, and it returns a
    // pair that is destructured into state and updatedKeys. engine::inlineParse is a bound
    // reference, so each call goes to this particular engine instance. typedValue!! throws a
    // NullPointerException here if the parse above gave null, and the call never starts in that
    // case.
    val (state, updatedKeys) = createOrUpdateDynamicUiDataModel(StateInfo.default(), desc, typedValue!!, inlineParse = engine::inlineParse)
    // The panel is drawn inside FrismKotlinTheme's content lambda, so its composables are laid out
    // under the app theme. Parsing and model building above run outside the theme, which only
    // works because they produce plain data, not UI.
    FrismKotlinTheme {
        // Only the main dynamic UI data model of the built state is passed to the panel; the other
        // parts of the state are not used here. state!! throws a NullPointerException if the
        // builder returned no state. The trailing lambda is empty, so whatever DynamicPanel passes
        // to it has no effect in this function.
        DynamicPanel(state!!.main.dynamicUiDataModel) { }
    }
}
