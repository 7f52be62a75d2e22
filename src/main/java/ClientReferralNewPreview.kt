/*
 * Renders a sample outward-referral form in the Compose preview without a running app. Two JSON
 * literals drive it: one holds typed field values and one describes the widget tree that shows
 * them. The values are parsed with the Gson instance from IoModule.
 * createOrUpdateDynamicUiDataModel then merges both into a data model, starting from the default
 * StateInfo. DynamicPanel draws that model inside the app theme, so the parsing must finish before
 * anything is composed.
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
 * The function takes no parameters, so everything it shows has to come from the literals and
 * defaults built inside it.
 */
@Preview
@Composable
fun ClientReferralNewPreview() {
    // A fresh random UUID is made each time the preview function runs, so the client ID shown can
    // differ between renders; only its format matters here.
    val clientId = UUID.randomUUID()
    // Same as the client ID: random, so the serial-number widget always gets a well-formed key and
    // never a fixed one.
    val serialNumber = UUID.randomUUID()

    // Kotlin string templates put the two UUIDs into the JSON before parsing, and trimIndent only
    // strips the shared leading spaces, which JSON ignores anyway. Each entry in props has a name,
    // a type tag and a value. The nested object clientDashboardCard holds its own props list.
    // Dates are filled with 1900-01-01, and the strings and the list start empty, so each input
    // widget opens with a parseable value rather than a missing one.
    val source = """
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
                    "value": "1900-01-01" 
                },
                { 
                    "name": "referredToFacility", 
                    "type": "String", 
                    "value": "" 
                },
                { 
                    "name": "expectedVisitDate", 
                    "type": "Date", 
                    "value": "1900-01-01" 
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

    // Each element's source field names a prop in the value document at the same depth. For
    // example, DashboardCard reads clientDashboardCard, and its children clientId and dob read
    // props inside that nested object. The events map holds plain strings such as "update:
    // serialNumber" or "nav: client_referrals". The chip widget lists its choices as three nested
    // string lists. The two bottom-navigation items share one name and differ only in label, icon,
    // defaultValue and event string.
    val uiDesc = """
        {
          "class": "clientReferralNew",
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
                  "events": {
                    "onChange": "update: serialNumber"
                  }
                },
                {
                  "name": "dateOfReferral",
                  "label": "Date of Referral",
                  "placeholder": "Date of Referral",
                  "source": "dateOfReferral",
                  "widgetType": "UiDate",
                  "events": {
                    "onChange": "update: dateOfReferral"
                  }
                },
                {
                  "name": "referredToFacility",
                  "label": "Referred to Facility",
                  "placeholder": "Referred to Facility",
                  "source": "referredToFacility",
                  "widgetType": "UiString",
                  "events": {
                    "onChange": "update: referredToFacility"
                  }
                },
                {
                  "name": "expectedVisitDate",
                  "label": "Expected Visit Date",
                  "placeholder": "Expected Visit Date",
                  "source": "expectedVisitDate",
                  "widgetType": "UiDate",
                  "events": {
                    "onChange": "update: expectedVisitDate"
                  }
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
                  ],
                  "events": {
                    "onChange": "update: servicesRequested"
                  }
                },
                {
                  "name": "otherSpecify",
                  "label": "Other Specify",
                  "placeholder": "Other Specify",
                  "source": "otherSpecify",
                  "widgetType": "UiString",
                  "events": {
                    "onChange": "update: otherSpecify"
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
                        "defaultValue": "false",
                        "icon": "icons.Filled.Info",
                        "events": {
                          "onClick": "nav: client_supporting_information_new"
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
                          "onClick": "nav: client_referrals #new(client_referrals)"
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

    // Gson maps the description JSON onto DynamicUiDesc by field name, and fromJson throws if the
    // text is not valid JSON. Because both documents are fixed literals, a bad edit to either one
    // shows up as a preview render failure.
    val desc: DynamicUiDesc = IoModule.gson().fromJson(uiDesc, DynamicUiDesc::class.java)
    // The value document is parsed separately into a TypedValue. Its prop names must keep matching
    // the source fields in the description above, or those widgets have nothing to bind to.
    val data: TypedValue = IoModule.gson().fromJson(source, TypedValue::class.java)
    // A new RulesEngine is made only so its inlineParse method can be passed in below.
    val rulesEngine = RulesEngine()
    // The result is a pair and only the first part, the state, is kept. StateInfo.default() is the
    // starting state being created or updated. inlineParse is handed over as a function reference,
    // so the model builder can call it during the build.
    val (stateInfo, _) = createOrUpdateDynamicUiDataModel(
        StateInfo.default(),
        desc,
        data,
        inlineParse = rulesEngine::inlineParse
    )

    // The panel is wrapped in the app theme so the preview uses the same styling as the running
    // app.
    FrismKotlinTheme {
        // The !! throws if the builder returned a null state, which makes the preview fail to
        // render instead of drawing an empty panel. The trailing lambda is empty, so anything
        // DynamicPanel passes to it has no effect in the preview.
        DynamicPanel(dynamicUiDataModel = stateInfo!!.main.dynamicUiDataModel) {

        }
    }
}
