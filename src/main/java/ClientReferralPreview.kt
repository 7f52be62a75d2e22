/*
 * Renders a design-time preview of a client referral screen that is driven entirely by JSON. One
 * JSON string holds the data tree and is parsed into a TypedValue. A second string holds the
 * screen layout and is parsed into a DynamicUiDesc, both through the Gson instance from IoModule.
 * createOrUpdateDynamicUiDataModel then merges the layout and the data under a default StateInfo,
 * using the RulesEngine's inlineParse. DynamicPanel draws the resulting model inside the app
 * theme. Both parses must finish before the merge, and the merge must finish before anything is
 * drawn.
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
 * A wide landscape canvas of 2280 by 1080 dp, so the whole panel with its top icons and bottom
 * navigation fits in one frame.
 */
@Preview(widthDp = 2280, heightDp = 1080)
@Composable
fun ClientReferralPreviewPreview() {
    // A fresh random UUID on every preview render, so the Client ID shown changes each time the
    // preview refreshes.
    val clientId = UUID.randomUUID()
    // Also random per render; it is interpolated into the serialNumber Key below.
    val serialNumber = UUID.randomUUID()
    // Each node carries a name, a type and either a value or nested props. clientDashboardCard is
    // itself an Object, so clientId and dob sit one level down, and the layout's DashboardCard
    // mirrors that nesting. servicesRequested starts as an empty List.
    val referralJson = """
        {
            "type": "Object",
            "class": "",
            "props": [           
                {
                    "name": "clientDashboardCard",
                    "type": "Object",
                    "class": "",
                    "props": [
                            { "name": "clientId", "type": "Key", "value": "$clientId" },
                            { "name": "dob", "type": "Date", "value": "1981-01-01" }
                        ]
                },
                { 
                    "name": "serialNumber", 
                    "type": "Key", 
                    "value": "$serialNumber" 
                },
                { 
                    "name": "dateOfReferral", 
                    "type": "Date", 
                    "value": "1981-01-01" 
                },
                { 
                    "name": "referredToFacility", 
                    "type": "String", 
                    "value": "Mkoba Clinic" 
                },
                { 
                    "name": "expectedVisitDate", 
                    "type": "Date", 
                    "value": "1981-01-01" 
                },
                { 
                    "name": "servicesRequested", 
                    "type": "List", 
                    "value": [
                        
                    ] 
                },
                { 
                    "name": "otherSpecify", 
                    "type": "String", 
                    "value": "None" 
                }
            ]
        }
    """.trimIndent()

    // Each widget's source matches a prop name in the data tree: top-level widgets name top-level
    // props, and the DashboardCard children name props inside clientDashboardCard. Events are
    // plain strings such as "nav: client_dashboard". UiChips gets availableValues as three lists
    // of three strings each. The spacer and bottom navigation items have no source and rely on
    // defaultValue instead.
    val desc = IoModule.gson().fromJson(
        """{
  "class": "clientReferral",
  "root": {
    "name": "top_level",
    "label": "Outward Referral details",
    "placeholder": "Outward Referral details",
    "widgetType": "TopLevelScreenWidget",
    "events": {},
    "ui": {
      "main": [
        {
          "name": "DashboardCard",
          "label": "DashboardCard",
          "placeholder": "DashboardCard",
          "source": "clientDashboardCard",
          "widgetType": "DashboardCard",
          "events": {
            "onClick": "nav: client_dashboard"
          },
          "ui": {
            "main": [
              {
                "name": "clientId",
                "label": "Client ID",
                "placeholder": "Client ID",
                "source": "clientId",
                "widgetType": "None",
                "events": {}
              },
              {
                "name": "dob",
                "label": "Date of Birth",
                "placeholder": "Date of Birth",
                "source": "dob",
                "widgetType": "None",
                "events": {}
              }
            ]
          }
        },
        {
          "name": "VerticalSpacerWidget",
          "label": "VerticalSpacerWidget",
          "placeholder": "VerticalSpacerWidget",
          "widgetType": "VerticalSpacerWidget",
          "defaultValue": "15",
          "events": {}
        },
        {
          "name": "serialNumber",
          "label": "Serial number",
          "placeholder": "Serial number",
          "source": "serialNumber",
          "widgetType": "UiUUID",
          "events": {}
        },
        {
          "name": "dateOfReferral",
          "label": "Date of Referral",
          "placeholder": "Date of Referral",
          "source": "dateOfReferral",
          "widgetType": "UiDate",
          "events": {}
        },
        {
          "name": "referredToFacility",
          "label": "Referred to Facility",
          "placeholder": "Referred to Facility",
          "source": "referredToFacility",
          "widgetType": "UiString",
          "events": {}
        },
        {
          "name": "expectedVisitDate",
          "label": "Expected Visit Date",
          "placeholder": "Expected Visit Date",
          "source": "expectedVisitDate",
          "widgetType": "UiDate",
          "events": {}
        },
        {
          "name": "servicesRequested",
          "label": "Services that the client is being referred for",
          "placeholder": "Services Requested",
          "source": "servicesRequested",
          "widgetType": "UiChips",
          "availableValues": [
            [
              "Pre-ART registration",
              "ART initiation",
              "ART"
            ],
            [
              "Pre-ART 2",
              "ART initiation",
              "ART refill"
            ],
            [
              "Pre- 3",
              "ART init",
              "ART (defaulters)"
            ]
          ]
        },
        {
          "name": "otherSpecify",
          "label": "Other Specify",
          "placeholder": "Other Specify",
          "source": "otherSpecify",
          "widgetType": "UiString",
          "events": {}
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
            "onClick": "nav: client_referrals"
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
                "label": "Supporting information",
                "placeholder": "Supporting information",
                "widgetType": "None",
                "defaultValue": "true",
                "icon": "icons.Filled.Info",
                "events": {
                  "onClick": "nav: client_supporting_information"
                }
              },
              {
                "name": "bottomNavigationItem",
                "label": "Revoke",
                "placeholder": "Revoke",
                "widgetType": "None",
                "defaultValue": "false",
                "icon": "icons.Filled.Clear",
                "events": {
                  "onClick": "nav: client_referrals"
                }
              }
            ]
          }
        }
      ]
    }
  }
}""",
        DynamicUiDesc::class.java
    )

    // Gson returns null only for empty or blank input. This string is non-empty, so the non-null
    // assertion below holds as long as the JSON keeps its content.
    val typedValue = IoModule.gson().fromJson(referralJson, TypedValue::class.java)

    // The engine is used only to supply inlineParse as a function reference to the model builder.
    val rule = RulesEngine()
    // A default state is enough here because the model is built once from scratch, not updated
    // from an earlier model.
    val state = StateInfo.default()
    // Returns a pair. The first element is nullable, which is why it is asserted non-null before
    // rendering.
    val (main, changed) = createOrUpdateDynamicUiDataModel(state, desc, typedValue!!,
        inlineParse = rule::inlineParse)

    // Wraps the panel so the preview uses the app's theme rather than bare Material defaults.
    FrismKotlinTheme {
        // Draws the merged model's dynamicUiDataModel. The trailing lambda is empty, so anything
        // DynamicPanel passes back through it is dropped in the preview.
        DynamicPanel(main!!.main.dynamicUiDataModel) { }
    }
}
