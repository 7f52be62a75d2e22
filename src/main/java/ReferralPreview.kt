/*
 * Renders a referral detail screen in the Compose preview pane from two inline JSON documents
 * instead of live data. A typed value tree holds the record, and a widget description lays out the
 * screen. Both are parsed with the Gson instance from IoModule. createOrUpdateDynamicUiDataModel
 * then combines them, starting from StateInfo.default() and using the rules engine's inlineParse,
 * and DynamicPanel draws the main part of the resulting state inside the app theme. Parsing must
 * come before the model call, and the model call before drawing, because each step consumes the
 * previous result.
 */
import android.content.res.Configuration.UI_MODE_NIGHT_YES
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
 * Two previews of the same composable, portrait and landscape with width and height swapped, and
 * both are forced into night mode through UI_MODE_NIGHT_YES.
 */
@Preview(name = "Referral (Phone)", widthDp = 360, heightDp = 640, uiMode = UI_MODE_NIGHT_YES)
@Preview(
    name = "Referral (Phone - Landscape)",
    widthDp = 640,
    heightDp = 360,
    uiMode = UI_MODE_NIGHT_YES,
)
/**
 * Nothing is remembered across recompositions, so every run of this body parses both JSON strings
 * again and builds a new rules engine and model.
 */
@Composable
fun ReferralPreviewPreview() {
    // Fresh random keys are made on each composition, so the client ID and serial number shown
    // change between preview renders. A UUID's string form holds only hex digits and hyphens, so
    // splicing it into the JSON below needs no escaping.
    val uuid = UUID.randomUUID()
    val uuid2 = UUID.randomUUID()

    // The record's prop names line up with the "source" fields of the description. The top-level
    // prop clientDashboardCard feeds the DashboardCard widget, whose own children read clientId
    // and dob from that nested object. serialNumber, referredToFacility and the others each map to
    // a single widget. servicesRequested starts as an empty list and otherSpecify as an empty
    // string, and no widget below has otherSpecify as its source.
    val typedValueJs = """
        {
            "type": "Object",
            "class": "",
            "props": [           
                {
                    "name": "clientDashboardCard",
                    "type": "Object",
                    "class": "",
                    "props": [
                            { "name": "clientId", "type": "Key", "value": "$uuid" },
                            { "name": "dob", "type": "Date", "value": "1981-01-01" }
                        ]
                },
                { 
                    "name": "serialNumber", 
                    "type": "Key", 
                    "value": "$uuid2" 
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
                    "value": "" 
                }
            ]
        }
    """.trimIndent()

    // Widget description with a main column, a back arrow in leftTopIcons and a two-item bottom
    // bar. Event strings such as "nav: outward_referrals #save($)" are carried as plain text for
    // other code to interpret. The spacer's "15" and the bottom items' "true" and "false" are held
    // as strings in defaultValue. The chip widget's availableValues is a list holding one inner
    // list of two choices.
    val dynamicUiDescJs = """
{
    "class": "referral",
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
          "defaultValue": "2023-02-17",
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
              "ART initiation"
            ]
          ]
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
            "onClick": "nav: outward_referrals"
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
                  "onClick": "nav: supporting_information_view"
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
                  "onClick": "nav: outward_referrals #save($)"
                }
              }
            ]
          }
        }
      ]
    }
  }
}""".trimIndent()


    // If either string is not valid JSON, Gson throws here and the preview fails to render.
    val dynamicUiDesc = IoModule.gson().fromJson(dynamicUiDescJs, DynamicUiDesc::class.java)
    val root = IoModule.gson().fromJson(typedValueJs, TypedValue::class.java)

    // A new engine is created for this preview alone, and only its inlineParse method is handed on
    // below.
    val rulesEngine = RulesEngine()

    // Only the first element of the returned pair is used, and the second is discarded.
    val (stateInfo, _) = createOrUpdateDynamicUiDataModel(
        stateInfo = StateInfo.default(), dynamicUiDesc = dynamicUiDesc,
        model = root,
        inlineParse = rulesEngine::inlineParse,
    )
    FrismKotlinTheme {
        // The !! turns a null state into a NullPointerException, which fails this preview instead
        // of drawing an empty panel.
        stateInfo!!.main.let {
            // The empty trailing lambda ignores whatever DynamicPanel passes to it, so this
            // preview does not act on interactions.
            DynamicPanel(it.dynamicUiDataModel) {}
        }
    }
}
