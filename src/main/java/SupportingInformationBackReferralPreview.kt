/*
 * Renders a form preview in the Compose tooling without a running app: a sample record and a
 * screen description are parsed from JSON and merged into a state, and the resulting data model is
 * drawn by the dynamic panel. Data moves through three steps. First, the inline record string is
 * parsed into a typed value and the description string into a descriptor, both by the same shared
 * Gson instance. Second, both are handed with a default state to the create-or-update function,
 * which also gets a rules engine's inline parser. Third, the data model read back from the
 * returned state is rendered inside the app theme. Everything is rebuilt on each call of the
 * composable, because nothing is remembered.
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
 * The device spec fixes a 720 by 1280 dp portrait screen at 245 dpi with no round face or chin, so
 * this long form is previewed on a tall phone-sized canvas rather than the tool's default size.
 */
@Preview(
    name = "supportingInformationBackReferral",
    device = "spec:width=720.0dp,height=1280.0dp,dpi=245,isRound=false,chinSize=0.0dp,orientation=portrait"
)
/**
 * Takes no parameters, as preview functions need, and builds all of its inputs inline. The record
 * string embeds UUID.randomUUID() through a string template, so the id field gets a fresh value
 * each time this function runs. That includes every recomposition, since the value is not wrapped
 * in remember.
 */
@Composable
fun SupportingInformationBackReferralViewPreview() {
    // Sample record with one entry per form field described below
    val dynamicUiJsonStr = """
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
                    "value": "2024-01-01" 
                },
                { 
                    "name": "resultOfLastTest", 
                    "type": "String", 
                    "value": "Positive" 
                },
                { 
                    "name": "dateOfLastSRHCheck", 
                    "type": "Date", 
                    "value": "2024-01-01" 
                },
                { 
                    "name": "anyCurrentTreatment", 
                    "type": "String", 
                    "value": "true" 
                },
                { 
                    "name": "specifyCurrentTreatment", 
                    "type": "String", 
                    "value": "" 
                },
                { 
                    "name": "dateSupplied", 
                    "type": "Date", 
                    "value": "2024-01-01" 
                },
                { 
                    "name": "mostRecentVLResult", 
                    "type": "String", 
                    "value": "Positive" 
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
    // The screen description is kept as one escaped string literal and parsed straight into
    // DynamicUiDesc. Its root is a TopLevelScreenWidget with three lists: main, leftTopIcons and
    // bottomNavigation. The main list holds 25 widgets, and each widget's source names one of the
    // 25 props in the record above, in the same order. For example, the widget with source
    // resultOfLastTest is a UiSelect offering Positive and Negative, and the record sets that prop
    // to Positive, so the select has a stored value that is one of its options. Both the top-left
    // arrow icon and the single bottom navigation item fire the same onClick string, "nav:
    // back_referral". Editing a source or a prop name on only one side breaks that pairing, and
    // the widget would no longer find its field.
    val dynamicUiDesc = IoModule.gson().fromJson("{\n    \"class\": \"supportingInformationBackReferral\",\n    \"root\": {\n    \"name\": \"top_level\",\n    \"label\": \"Supporting Information\",\n    \"placeholder\": \"Supporting Information\",\n    \"widgetType\": \"TopLevelScreenWidget\",\n    \"events\": {},\n    \"ui\": {\n      \"main\": [\n        {\n          \"name\": \"id\",\n          \"label\": \"id\",\n          \"placeholder\": \"id\",\n          \"source\": \"id\",\n          \"widgetType\": \"UiUUID\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"dateOfLastHivTest\",\n          \"label\": \"Date of last HIV Test\",\n          \"placeholder\": \"Date of last HIV Test\",\n          \"source\": \"dateOfLastHivTest\",\n          \"widgetType\": \"UiDate\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"resultOfLastTest\",\n          \"label\": \"Result of last test\",\n          \"placeholder\": \"Result of last test\",\n          \"source\": \"resultOfLastTest\",\n          \"widgetType\": \"UiSelect\",\n          \"availableValues\": [\n            \"Positive\",\n            \"Negative\"\n          ],\n          \"events\": {}\n        },\n        {\n          \"name\": \"dateOfLastSRHCheck\",\n          \"label\": \"Date of last SRH check\",\n          \"placeholder\": \"Date of last SRH check\",\n          \"source\": \"dateOfLastSRHCheck\",\n          \"widgetType\": \"UiDate\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"anyCurrentTreatment\",\n          \"label\": \"Any current treatment\",\n          \"placeholder\": \"na\",\n          \"source\": \"anyCurrentTreatment\",\n          \"widgetType\": \"UiYesNoOption\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"specifyCurrentTreatment\",\n          \"label\": \"Specify\",\n          \"placeholder\": \"Provide details of current treatment\",\n          \"source\": \"specifyCurrentTreatment\",\n          \"widgetType\": \"UiLongText\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"dateSupplied\",\n          \"label\": \"Date supplied\",\n          \"placeholder\": \"Date supplied\",\n          \"source\": \"dateSupplied\",\n          \"widgetType\": \"UiDate\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"mostRecentVLResult\",\n          \"label\": \"Most recent VL result\",\n          \"placeholder\": \"Most recent VL result\",\n          \"source\": \"mostRecentVLResult\",\n          \"widgetType\": \"UiSelect\",\n          \"availableValues\": [\n            \"Positive\",\n            \"Negative\"\n          ],\n          \"events\": {}\n        },\n        {\n          \"name\": \"dateOfMostRecentVLTest\",\n          \"label\": \"Date of most recent VL test\",\n          \"placeholder\": \"Date of most recent VL test\",\n          \"source\": \"dateOfMostRecentVLTest\",\n          \"widgetType\": \"UiDate\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"dateOfHIVPositiveDiagnosis\",\n          \"label\": \"Date of HIV +ve Diagnosis\",\n          \"placeholder\": \"Date of HIV +ve Diagnosis\",\n          \"source\": \"dateOfHIVPositiveDiagnosis\",\n          \"widgetType\": \"UiDate\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"dateOfARTInitiation\",\n          \"label\": \"Date of ART Initiation\",\n          \"placeholder\": \"Date of ART Initiation\",\n          \"source\": \"dateOfARTInitiation\",\n          \"widgetType\": \"UiDate\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"lengthOfCurrentARTPrescription\",\n          \"label\": \"Length of current ART prescription\",\n          \"placeholder\": \"Length of current ART prescription\",\n          \"source\": \"lengthOfCurrentARTPrescription\",\n          \"widgetType\": \"UiNumber\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"currentDrugRegimen\",\n          \"label\": \"Current drug regimen\",\n          \"placeholder\": \"Current drug regimen\",\n          \"source\": \"currentDrugRegimen\",\n          \"widgetType\": \"UiSelect\",\n          \"availableValues\": [\n            \"Value 1\",\n            \"Value 2\"\n          ],\n          \"events\": {}\n        },\n        {\n          \"name\": \"firstSecondThirdLine\",\n          \"label\": \"First/second/third line\",\n          \"placeholder\": \"First/second/third line\",\n          \"source\": \"firstSecondThirdLine\",\n          \"widgetType\": \"UiString\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"dateOfPrEPPrescription\",\n          \"label\": \"Date of PrEP prescription\",\n          \"placeholder\": \"Date of PrEP prescription\",\n          \"source\": \"dateOfPrEPPrescription\",\n          \"widgetType\": \"UiDate\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"lengthOfCurrentPrEPPrescription\",\n          \"label\": \"Length of current PrEP prescription\",\n          \"placeholder\": \"Length of current PrEP prescription\",\n          \"source\": \"lengthOfCurrentPrEPPrescription\",\n          \"widgetType\": \"UiNumber\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"typeOfPrEP\",\n          \"label\": \"Type of PrEP\",\n          \"placeholder\": \"Type of PrEP\",\n          \"source\": \"typeOfPrEP\",\n          \"widgetType\": \"UiSelect\",\n          \"availableValues\": [\n            \"Value 1\",\n            \"Value 2\"\n          ],\n          \"events\": {}\n        },\n        {\n          \"name\": \"currentContraceptionType\",\n          \"label\": \"Current contraception type\",\n          \"placeholder\": \"Current contraception type\",\n          \"source\": \"currentContraceptionType\",\n          \"widgetType\": \"UiSelect\",\n          \"availableValues\": [\n            \"Value 1\",\n            \"Value 2\"\n          ],\n          \"events\": {}\n        },\n        {\n          \"name\": \"dateOfNextContraception\",\n          \"label\": \"Date of next contraception refill/injection\",\n          \"placeholder\": \"Date of next contraception refill/injection\",\n          \"source\": \"dateOfNextContraception\",\n          \"widgetType\": \"UiDate\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"sTIDiagnosis\",\n          \"label\": \"STI diagnosis\",\n          \"placeholder\": \"STI diagnosis\",\n          \"source\": \"sTIDiagnosis\",\n          \"widgetType\": \"UiSelect\",\n          \"availableValues\": [\n            \"Value 1\",\n            \"Value 2\"\n          ],\n          \"events\": {}\n        },\n        {\n          \"name\": \"dateOfSTIDiagnosis\",\n          \"label\": \"Date of STI diagnosis\",\n          \"placeholder\": \"Date of STI diagnosis\",\n          \"source\": \"dateOfSTIDiagnosis\",\n          \"widgetType\": \"UiDate\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"treatmentGivenForSTI\",\n          \"label\": \"Treatment given for STI\",\n          \"placeholder\": \"Treatment given for STI\",\n          \"source\": \"treatmentGivenForSTI\",\n          \"widgetType\": \"UiLongText\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"specifyFollowUpRequired\",\n          \"label\": \"Specify what follow up is required\",\n          \"placeholder\": \"Specify what follow up is required\",\n          \"source\": \"specifyFollowUpRequired\",\n          \"widgetType\": \"UiLongText\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"dateOfLastSupply\",\n          \"label\": \"Date of last supply\",\n          \"placeholder\": \"Date of last supply\",\n          \"source\": \"dateOfLastSupply\",\n          \"widgetType\": \"UiDate\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"condomLubricantsSupplied\",\n          \"label\": \"Condom & lubricants supplied\",\n          \"placeholder\": \"na\",\n          \"source\": \"condomLubricantsSupplied\",\n          \"events\": {},\n          \"widgetType\": \"UiYesNoOption\"\n        }\n      ],\n      \"leftTopIcons\": [\n        {\n          \"name\": \"topIcon\",\n          \"label\": \"topIcon\",\n          \"placeholder\": \"topIcon\",\n          \"widgetType\": \"None\",\n          \"icon\": \"icons.Filled.ArrowBack\",\n          \"events\": {\n            \"onClick\": \"nav: back_referral\"\n          }\n        }\n      ],\n      \"bottomNavigation\": [\n        {\n          \"name\": \"bottomNavigation\",\n          \"label\": \"bottomNavigation\",\n          \"placeholder\": \"bottomNavigation\",\n          \"widgetType\": \"BottomNavigationWidget\",\n          \"events\": {},\n          \"ui\": {\n            \"main\": [\n              {\n                \"name\": \"bottomNavigationItem\",\n                \"label\": \"Back\",\n                \"placeholder\": \"Back\",\n                \"widgetType\": \"None\",\n                \"defaultValue\": \"false\",\n                \"icon\": \"icons.Filled.ArrowBack\",\n                \"events\": {\n                  \"onClick\": \"nav: back_referral\"\n                }\n              }\n            ]\n          }\n        }\n      ]\n    }\n  }\n}", DynamicUiDesc::class.java)
    // The record is parsed as a TypedValue of type Object whose props each carry a name, a
    // declared type (Key, Date, String or Number) and a value held as a string. Gson.fromJson with
    // a Class returns a nullable platform type here, which is why the next call asserts it
    // non-null.
    val dynamicUiDataModel =
        IoModule.gson().fromJson(dynamicUiJsonStr, TypedValue::class.java)

    // The engine is created fresh for this preview and is used only through its inlineParse
    // function reference. No engine state is kept beyond this call.
    val rulesEngine = RulesEngine()

    // The call starts from StateInfo.default(), so the preview does not depend on any earlier
    // state. It returns a pair, and only the first component, the updated state, is kept. The
    // not-null assertion on the parsed record throws a NullPointerException if parsing produced
    // null, and the preview then fails to render instead of showing an empty form.
    val (updatedState, _) = createOrUpdateDynamicUiDataModel(
        StateInfo.default(), dynamicUiDesc, dynamicUiDataModel!!,
        inlineParse = rulesEngine::inlineParse
    )

    // The panel is drawn inside the app's theme composable, so the preview shows the form with the
    // styling the app applies to its screens.
    FrismKotlinTheme {
        // The panel is given the data model stored under the main section of the updated state.
        // The assertion on updatedState throws if the create-or-update step returned no state. The
        // second argument is an empty lambda, so anything the panel invokes through it does
        // nothing in the preview.
        DynamicPanel(updatedState!!.main.dynamicUiDataModel, {}
        )
    }
}
