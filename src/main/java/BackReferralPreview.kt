/*
 * Renders a design-time preview of a back-referral screen built from two JSON documents: a UI
 * descriptor parsed into DynamicUiDesc and a data record parsed into TypedValue. Both are parsed
 * with the Gson instance from IoModule. They are then combined with a default StateInfo by
 * createOrUpdateDynamicUiDataModel, which also receives the rules engine's inlineParse as a
 * function. The resulting data model is handed to DynamicPanel inside the app theme. The
 * descriptor must be parsed before that call, and the model must exist before rendering.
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
 * The preview uses a narrow 320x640 dp device at font scale 1, so the layout is shown on a small
 * phone-sized screen without text enlargement.
 */
@Preview(showBackground = true, fontScale = 1f, device = "spec:width=320dp,height=640dp")
@Composable
fun BackReferralPreviewPreview() {

    // This is the data record for the screen, a typed object whose prop names match the source
    // fields of widgets in the descriptor below. For example, serialNumber feeds the UiUUID widget
    // and referredToFacility feeds the UiString widget. The ${UUID.randomUUID()} template is
    // evaluated before parsing, so clientId gets a fresh random UUID each time this composable
    // runs. trimIndent only strips the shared leading indentation and leaves the JSON content
    // unchanged.
    val testDesc = """
        {
            "type": "Object",
            "class": "",
            "props": [           
                {
                    "name": "clientDashboardCard",
                    "type": "Object",
                    "class": "",
                    "props": [
                            { "name": "clientId", "type": "Key", "value": "${UUID.randomUUID()}" },
                            { "name": "dob", "type": "Date", "value": "1981-01-01" }
                        ]
                },
                { 
                    "name": "serialNumber", 
                    "type": "String", 
                    "value": "00082872" 
                },
                { 
                    "name": "dateOfVisit", 
                    "type": "Date", 
                    "value": "1981-01-01" 
                },
                { 
                    "name": "referredToFacility", 
                    "type": "String", 
                    "value": "Mkoba Clinic" 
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


    // The screen descriptor is a tree. The root TopLevelScreenWidget holds ui.main for the body,
    // leftTopIcons for the back arrow and bottomNavigation for three items. Events are plain
    // strings, such as "nav: back_referrals #save($)" on the Complete item. The DashboardCard
    // children use sources clientId and dob, which mirror the nesting of those props inside
    // clientDashboardCard in testDesc. Each availableValues entry is a list holding one inner list
    // of chip labels.
    val desc =
        IoModule.gson()
            .fromJson(
                "{\n  \"class\": \"backReferral\",\n  \"root\": {\n    \"name\": \"top_level\",\n    \"label\": \"Back referral details\",\n    \"placeholder\": \"Back referral\",\n    \"widgetType\": \"TopLevelScreenWidget\",\n    \"events\": {},\n    \"ui\": {\n      \"main\": [\n        {\n          \"name\": \"DashboardCard\",\n          \"label\": \"DashboardCard\",\n          \"placeholder\": \"DashboardCard\",\n          \"source\": \"clientDashboardCard\",\n          \"widgetType\": \"DashboardCard\",\n          \"events\": {\n            \"onClick\": \"nav: client_dashboard\"\n          },\n          \"ui\": {\n            \"main\": [\n              {\n                \"name\": \"clientId\",\n                \"label\": \"Client ID\",\n                \"placeholder\": \"Client ID\",\n                \"source\": \"clientId\",\n                \"widgetType\": \"None\",\n                \"events\": {}\n              },\n              {\n                \"name\": \"dob\",\n                \"label\": \"Date of Birth\",\n                \"placeholder\": \"Date of Birth\",\n                \"source\": \"dob\",\n                \"widgetType\": \"None\",\n                \"events\": {}\n              }\n            ]\n          }\n        },\n        {\n          \"name\": \"VerticalSpacerWidget\",\n          \"label\": \"VerticalSpacerWidget\",\n          \"placeholder\": \"VerticalSpacerWidget\",\n          \"widgetType\": \"VerticalSpacerWidget\",\n          \"defaultValue\": \"15\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"serialNumber\",\n          \"label\": \"Serial number\",\n          \"placeholder\": \"Serial number\",\n          \"source\": \"serialNumber\",\n          \"widgetType\": \"UiUUID\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"dateOfVisit\",\n          \"label\": \"Actual visit date\",\n          \"placeholder\": \"Visit date\",\n          \"source\": \"dateOfVisit\",\n          \"widgetType\": \"UiDate\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"referredToFacility\",\n          \"label\": \"Referred to Facility\",\n          \"placeholder\": \"Referred to Facility\",\n          \"source\": \"referredToFacility\",\n          \"widgetType\": \"UiString\",\n          \"events\": {}\n        },\n        {\n          \"name\": \"servicesReferred\",\n          \"label\": \"Services referred for\",\n          \"placeholder\": \"Services referred for\",\n          \"source\": \"servicesReferred\",\n          \"widgetType\": \"UiChips\",\n          \"availableValues\": [\n            [\n              \"Pre-ART registration\",\n              \"ART initiation\"\n            ]\n          ]\n        },\n        {\n          \"name\": \"servicesProvided\",\n          \"label\": \"Services provided\",\n          \"placeholder\": \"Services Provided\",\n          \"source\": \"servicesProvided\",\n          \"widgetType\": \"UiChips\",\n          \"availableValues\": [\n            [\n              \"Pre-ART registration\"\n            ]\n          ]\n        }\n      ],\n      \"leftTopIcons\": [\n        {\n          \"name\": \"topIcon\",\n          \"label\": \"topIcon\",\n          \"placeholder\": \"topIcon\",\n          \"widgetType\": \"None\",\n          \"icon\": \"icons.Filled.ArrowBack\",\n          \"events\": {\n            \"onClick\": \"nav: back_referrals\"\n          }\n        }\n      ],\n      \"bottomNavigation\": [\n        {\n          \"name\": \"bottomNavigation\",\n          \"label\": \"bottomNavigation\",\n          \"placeholder\": \"bottomNavigation\",\n          \"widgetType\": \"BottomNavigationWidget\",\n          \"events\": {},\n          \"ui\": {\n            \"main\": [\n              {\n                \"name\": \"bottomNavigationItem\",\n                \"label\": \"Supporting\",\n                \"placeholder\": \"Supporting information\",\n                \"widgetType\": \"None\",\n                \"defaultValue\": \"false\",\n                \"icon\": \"icons.Filled.Info\",\n                \"events\": {\n                  \"onClick\": \"nav: supporting_information_back_referral_view\"\n                }\n              },\n              {\n                \"name\": \"bottomNavigationItem\",\n                \"label\": \"Feedback\",\n                \"placeholder\": \"Feedback\",\n                \"widgetType\": \"None\",\n                \"defaultValue\": \"true\",\n                \"icon\": \"icons.Filled.Notes\",\n                \"events\": {\n                  \"onClick\": \"nav: feedback\"\n                }\n              },\n              {\n                \"name\": \"bottomNavigationItem\",\n                \"label\": \"Complete\",\n                \"placeholder\": \"Complete\",\n                \"widgetType\": \"None\",\n                \"defaultValue\": \"true\",\n                \"icon\": \"icons.Filled.Done\",\n                \"events\": {\n                  \"onClick\": \"nav: back_referrals #save($)\"\n                }\n              }\n            ]\n          }\n        }\n      ]\n    }\n  }\n}",
                DynamicUiDesc::class.java
            )

    // Gson returns null for empty input, and the value!! below would then throw. With the fixed
    // string above, a TypedValue is always produced.
    val value = IoModule.gson().fromJson(testDesc, TypedValue::class.java)

    // The engine is created here, but only its inlineParse method is used, passed below as a bound
    // function reference rather than the engine itself.
    val rulesEngine = RulesEngine()


    /// The below code demonstrates how the state model is created and updated
    //Step 1:
    val stateInfo = StateInfo.default()
    //Step 2: The state info gets a new dynamic ui model
    val (main, changes) = createOrUpdateDynamicUiDataModel(
        stateInfo,
        desc,
        value!!,
        inlineParse = rulesEngine::inlineParse,
    )

    // main!! throws if createOrUpdateDynamicUiDataModel returned no model, so the preview fails
    // loudly instead of rendering an empty panel. The panel is placed inside FrismKotlinTheme so
    // that it picks up the app's colours and typography.
    FrismKotlinTheme {
        // Only main.main.dynamicUiDataModel from the returned pair is rendered; the second
        // element, changes, is not read here. The trailing lambda passed to DynamicPanel is empty.
        DynamicPanel(main!!.main.dynamicUiDataModel) {}
    }
}
