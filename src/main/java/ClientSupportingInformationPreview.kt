/*
 * Renders a design-time preview of a client supporting-information form. It builds the form from
 * two JSON strings: a flat record of typed values, and a screen description whose widgets point
 * back to that record. Both are parsed with the shared Gson from IoModule. They are merged by
 * createOrUpdateDynamicUiDataModel, using a default StateInfo and the rules engine's inline
 * parser. The resulting data model is drawn by DynamicPanel inside the app theme. The record must
 * be parsed and merged before anything is drawn, because DynamicPanel only receives the merged
 * model.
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
 * Compose previews must take no parameters, so every input is built inside the body.
 * showBackground draws the form on an opaque background in the preview pane. Nothing here is
 * wrapped in remember, so each run of the function rebuilds and reparses everything.
 */
@Preview(showBackground = true)
@Composable
fun ClientSupportingInformationPreview() {

    // Holds the record the form edits, as an Object with 25 named, typed props. Each prop name
    // matches the source of one widget in theForm, and the two lists are in the same order. The id
    // is produced by a string template, so every time this function runs it gets a fresh random
    // UUID. Every Date prop starts from the same literal date. The two yes/no props start at
    // "yes". The Number and free-text props start empty. trimIndent only strips the common leading
    // whitespace, which has no effect on how the JSON is parsed.
    val formString = """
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

    // Parses the screen description for class clientSupportingInformation into a DynamicUiDesc.
    // Its root is a TopLevelScreenWidget with three lists. The main list has one entry per record
    // prop, and the entry's source selects the prop it shows. Widget types follow the prop types:
    // Key goes to UiUUID, Date to UiDate, and Number to UiNumber. String props use UiSelect,
    // UiYesNoOption, UiLongText or UiString. UiSelect entries also carry availableValues. Both the
    // top-left icon and the single Back item in bottom navigation carry the same onClick string,
    // "nav: client_referral". Gson matches JSON keys by name, so the last entry's different key
    // order changes nothing.
    val theForm = IoModule.gson()
        .fromJson(
            "{\n    \"class\": \"clientSupportingInformation\",\n    \"root\": {\n    \"name\": \"top_level\",\n    \"label\": \"Supporting Information\",\n    \"placeholder\": \"Supporting Information\",\n    \"widgetType\": \"TopLevelScreenWidget\",\n    \"events\": {},\n    \"ui\": {\n      \"main\": [\n        {\n          \"name\": \"id\",\n          \"label\": \"id\",\n          \"placeholder\": \"id\",\n          \"source\": \"id\",\n          \"widgetType\": \"UiUUID\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"dateOfLastHivTest\",\n          \"label\": \"Date of last HIV Test\",\n          \"placeholder\": \"Date of last HIV Test\",\n          \"source\": \"dateOfLastHivTest\",\n          \"widgetType\": \"UiDate\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"resultOfLastTest\",\n          \"label\": \"Result of last test\",\n          \"placeholder\": \"Result of last test\",\n          \"source\": \"resultOfLastTest\",\n          \"widgetType\": \"UiSelect\",\n          \"availableValues\": [\n            \"Positive\",\n            \"Negative\"\n          ],\n          \"events\": {}\n        },\n        {\n          \"name\": \"dateOfLastSRHCheck\",\n          \"label\": \"Date of last SRH check\",\n          \"placeholder\": \"Date of last SRH check\",\n          \"source\": \"dateOfLastSRHCheck\",\n          \"widgetType\": \"UiDate\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"anyCurrentTreatment\",\n          \"label\": \"Any current treatment\",\n          \"placeholder\": \"na\",\n          \"source\": \"anyCurrentTreatment\",\n          \"widgetType\": \"UiYesNoOption\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"specifyCurrentTreatment\",\n          \"label\": \"Specify\",\n          \"placeholder\": \"Provide details of current treatment\",\n          \"source\": \"specifyCurrentTreatment\",\n          \"widgetType\": \"UiLongText\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"dateSupplied\",\n          \"label\": \"Date supplied\",\n          \"placeholder\": \"Date supplied\",\n          \"source\": \"dateSupplied\",\n          \"widgetType\": \"UiDate\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"mostRecentVLResult\",\n          \"label\": \"Most recent VL result\",\n          \"placeholder\": \"Most recent VL result\",\n          \"source\": \"mostRecentVLResult\",\n          \"widgetType\": \"UiSelect\",\n          \"availableValues\": [\n            \"Value 1\",\n            \"Value 2\"\n          ],\n          \"events\": {}\n        },\n        {\n          \"name\": \"dateOfMostRecentVLTest\",\n          \"label\": \"Date of most recent VL test\",\n          \"placeholder\": \"Date of most recent VL test\",\n          \"source\": \"dateOfMostRecentVLTest\",\n          \"widgetType\": \"UiDate\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"dateOfHIVPositiveDiagnosis\",\n          \"label\": \"Date of HIV +ve Diagnosis\",\n          \"placeholder\": \"Date of HIV +ve Diagnosis\",\n          \"source\": \"dateOfHIVPositiveDiagnosis\",\n          \"widgetType\": \"UiDate\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"dateOfARTInitiation\",\n          \"label\": \"Date of ART Initiation\",\n          \"placeholder\": \"Date of ART Initiation\",\n          \"source\": \"dateOfARTInitiation\",\n          \"widgetType\": \"UiDate\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"lengthOfCurrentARTPrescription\",\n          \"label\": \"Length of current ART prescription\",\n          \"placeholder\": \"Length of current ART prescription\",\n          \"source\": \"lengthOfCurrentARTPrescription\",\n          \"widgetType\": \"UiNumber\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"currentDrugRegimen\",\n          \"label\": \"Current drug regimen\",\n          \"placeholder\": \"Current drug regimen\",\n          \"source\": \"currentDrugRegimen\",\n          \"widgetType\": \"UiSelect\",\n          \"availableValues\": [\n            \"Value 1\",\n            \"Value 2\"\n          ],\n          \"events\": {}\n        },\n        {\n          \"name\": \"firstSecondThirdLine\",\n          \"label\": \"First/second/third line\",\n          \"placeholder\": \"First/second/third line\",\n          \"source\": \"firstSecondThirdLine\",\n          \"widgetType\": \"UiString\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"dateOfPrEPPrescription\",\n          \"label\": \"Date of PrEP prescription\",\n          \"placeholder\": \"Date of PrEP prescription\",\n          \"source\": \"dateOfPrEPPrescription\",\n          \"widgetType\": \"UiDate\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"lengthOfCurrentPrEPPrescription\",\n          \"label\": \"Length of current PrEP prescription\",\n          \"placeholder\": \"Length of current PrEP prescription\",\n          \"source\": \"lengthOfCurrentPrEPPrescription\",\n          \"widgetType\": \"UiNumber\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"typeOfPrEP\",\n          \"label\": \"Type of PrEP\",\n          \"placeholder\": \"Type of PrEP\",\n          \"source\": \"typeOfPrEP\",\n          \"widgetType\": \"UiSelect\",\n          \"availableValues\": [\n            \"Value 1\",\n            \"Value 2\"\n          ],\n          \"events\": {}\n        },\n        {\n          \"name\": \"currentContraceptionType\",\n          \"label\": \"Current contraception type\",\n          \"placeholder\": \"Current contraception type\",\n          \"source\": \"currentContraceptionType\",\n          \"widgetType\": \"UiSelect\",\n          \"availableValues\": [\n            \"Value 1\",\n            \"Value 2\"\n          ],\n          \"events\": {}\n        },\n        {\n          \"name\": \"dateOfNextContraception\",\n          \"label\": \"Date of next contraception refill/injection\",\n          \"placeholder\": \"Date of next contraception refill/injection\",\n          \"source\": \"dateOfNextContraception\",\n          \"widgetType\": \"UiDate\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"sTIDiagnosis\",\n          \"label\": \"STI diagnosis\",\n          \"placeholder\": \"STI diagnosis\",\n          \"source\": \"sTIDiagnosis\",\n          \"widgetType\": \"UiSelect\",\n          \"availableValues\": [\n            \"Value 1\",\n            \"Value 2\"\n          ],\n          \"events\": {}\n        },\n        {\n          \"name\": \"dateOfSTIDiagnosis\",\n          \"label\": \"Date of STI diagnosis\",\n          \"placeholder\": \"Date of STI diagnosis\",\n          \"source\": \"dateOfSTIDiagnosis\",\n          \"widgetType\": \"UiDate\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"treatmentGivenForSTI\",\n          \"label\": \"Treatment given for STI\",\n          \"placeholder\": \"Treatment given for STI\",\n          \"source\": \"treatmentGivenForSTI\",\n          \"widgetType\": \"UiLongText\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"specifyFollowUpRequired\",\n          \"label\": \"Specify what follow up is required\",\n          \"placeholder\": \"Specify what follow up is required\",\n          \"source\": \"specifyFollowUpRequired\",\n          \"widgetType\": \"UiLongText\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"dateOfLastSupply\",\n          \"label\": \"Date of last supply\",\n          \"placeholder\": \"Date of last supply\",\n          \"source\": \"dateOfLastSupply\",\n          \"widgetType\": \"UiDate\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"condomLubricantsSupplied\",\n          \"label\": \"Condom & lubricants supplied\",\n          \"placeholder\": \"na\",\n          \"source\": \"condomLubricantsSupplied\",\n          \"events\": {},\n          \"widgetType\": \"UiYesNoOption\"\n        }\n      ],\n      \"leftTopIcons\": [\n        {\n          \"name\": \"topIcon\",\n          \"label\": \"topIcon\",\n          \"placeholder\": \"topIcon\",\n          \"widgetType\": \"None\",\n          \"icon\": \"icons.Filled.ArrowBack\",\n          \"events\": {\n            \"onClick\": \"nav: client_referral\"\n          }\n        }\n      ],\n      \"bottomNavigation\": [\n        {\n          \"name\": \"bottomNavigation\",\n          \"label\": \"bottomNavigation\",\n          \"placeholder\": \"bottomNavigation\",\n          \"widgetType\": \"BottomNavigationWidget\",\n          \"events\": {},\n          \"ui\": {\n            \"main\": [\n              {\n                \"name\": \"bottomNavigationItem\",\n                \"label\": \"Back\",\n                \"placeholder\": \"Back\",\n                \"widgetType\": \"None\",\n                \"defaultValue\": \"false\",\n                \"icon\": \"icons.Filled.ArrowBack\",\n                \"events\": {\n                  \"onClick\": \"nav: client_referral\"\n                }\n              }\n            ]\n          }\n        }\n      ]\n    }\n  }\n}",
            DynamicUiDesc::class.java
        )

    // Gson throws a JsonSyntaxException if formString is malformed. The later !! throws if parsing
    // yields null. For this non-empty literal, neither happens unless the JSON is edited into
    // something invalid or empty.
    val props =
        IoModule.gson().fromJson(formString, TypedValue::class.java)

    // A fresh engine is created on each run. Only its inlineParse is used below, passed as a
    // function reference, so the merge step can evaluate inline expressions without a dependency
    // on the whole engine.
    val rulesEngine = RulesEngine()
    // Merges the description and the record into a UI data model, and destructures the result
    // through its component1 and component2. It starts from StateInfo.default() rather than any
    // live app state. The two null arguments are passed positionally, so their meaning depends on
    // the callee's parameter order. Any reordering of that function's parameters must be mirrored
    // here.
    val (main, changes) = createOrUpdateDynamicUiDataModel(
        StateInfo.default(),
        theForm,
        props!!,
        null,
        null,
        rulesEngine::inlineParse
    )

    // Wraps the panel in the app theme, so the preview shows the same colours and typography as
    // the running app, not the bare Material defaults.
    FrismKotlinTheme {
        // Draws only the dynamicUiDataModel inside the merged result. main!! throws if the merge
        // step returned no model. The trailing lambda is empty, so nothing runs when DynamicPanel
        // invokes it. This means the navigation strings attached to the icons have no effect in
        // the preview.
        DynamicPanel(
            main!!.main.dynamicUiDataModel
        ) {

        }
    }
}
