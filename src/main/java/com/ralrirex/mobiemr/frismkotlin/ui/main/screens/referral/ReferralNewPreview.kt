/*
 * Renders a design-time preview of the new outward referral form, built only from two inline JSON
 * strings. The first string holds the data tree and the second holds the screen layout. Both are
 * parsed with the app's Gson instance. createOrUpdateDynamicUiDataModel then merges them into a
 * screen state, using the rules engine's inline parser as its callback, and DynamicPanel draws
 * that state inside the app theme. The strings are linked only by name: each widget's "source"
 * must equal a prop name at the matching level of the data tree, so renaming one side alone breaks
 * the link.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.referral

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
import org.intellij.lang.annotations.Language
import java.util.UUID

/**
 * backgroundColor is an ARGB long, so 0xFFFFFFFF is fully opaque white behind the preview.
 */
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
fun ReferralPreviewNewPreview() {
    // Nothing remembers this id, so every composition of the preview makes a new one. It is
    // spliced into the JSON below through a string template as the clientId value inside
    // clientDashboardCard.
    val clientDashboardCardId = UUID.randomUUID()

    // Becomes the value of the top-level "id" prop, which the UiUUID widget in panelList reads
    // through source "id".
    val serialNumberId = UUID.randomUUID()

    // The annotation only tells the IDE to check and highlight the string as JSON. Each node
    // carries a name and a type, with leaves holding "value" and Object nodes holding a "props"
    // array. The template fills in the two ids before trimIndent strips the common indentation.
    // servicesRequested starts as an empty List, so no chips begin selected.
    @Language("JSON")
    val typedValue =
        """
        {
            "type": "Object",
            "class": "",
            "props": [           
                {
                    "name": "clientDashboardCard",
                    "type": "Object",
                    "class": "",
                    "props": [
                            { "name": "clientId", "type": "Key", "value": "$clientDashboardCardId" },
                            { "name": "dob", "type": "Date", "value": "1981-01-01" }
                        ]
                },
                { 
                    "name": "id", 
                    "type": "Key", 
                    "value": "$serialNumberId" 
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

    // Describes the screen under a root TopLevelScreenWidget with three slot arrays: "main",
    // "leftTopIcons" and "bottomNavigation". Widgets nest through their own "ui.main".
    // DashboardCard sets source to clientDashboardCard, and its children's sources (clientId, dob)
    // name props inside that object rather than at the top level. Events are plain strings such as
    // "nav: ..." or "update: <prop>", and the update targets repeat the widget's source.
    // availableValues for UiChips is a list of three rows of labels. This string is not trimmed,
    // which is harmless because JSON ignores the surrounding whitespace.
    @Language("JSON")
    val metaModel =
        """{
    "class": "referralNew",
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
            "name": "panelList",
            "label": "List Panel",
            "placeholder": "List Panel",
            "widgetType": "ListPanelWidget",
            "events": {},
            "ui": {
                "main": [
                    {
                      "name": "id",
                      "source": "id",
                      "label": "Serial number",
                      "placeholder": "Serial number",
                      "widgetType": "UiUUID",
                      "events": {
                        "onChange": "update: id"
                      }
                    },
                    {
                      "name": "dateOfReferral",
                      "source": "dateOfReferral",
                      "label": "Date of Referral",
                      "placeholder": "Date of Referral",
                      "widgetType": "UiDate",
                      "events": {
                        "onChange": "update: dateOfReferral"
                      }
                    },
                    {
                      "name": "referredToFacility",
                      "source": "referredToFacility",
                      "label": "Referred to Facility",
                      "placeholder": "Referred to Facility",
                      "widgetType": "UiString",
                      "events": {
                        "onChange": "update: referredToFacility"
                      }
                    },
                    {
                      "name": "expectedVisitDate",
                      "source": "expectedVisitDate",
                      "label": "Expected Visit Date",
                      "placeholder": "Expected Visit Date",
                      "widgetType": "UiDate",
                      "events": {
                        "onChange": "update: expectedVisitDate"
                      }
                    },
                    {
                      "name": "servicesRequested",
                      "source": "servicesRequested",
                      "label": "Select services that the client is being referred for",
                      "placeholder": "Services Requested",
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
                      "source": "otherSpecify",
                      "label": "Other Specify",
                      "placeholder": "Other Specify",
                      "widgetType": "UiString",
                      "events": {
                        "onChange": "update: otherSpecify"
                      }
                    }
                ]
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
                "defaultValue": "false",
                "icon": "icons.Filled.Info",
                "events": {
                  "onClick": "nav: supporting_information"
                }
              },
              {
                "name": "bottomNavigationItem",
                "label": "Complete",
                "placeholder": "Complete",
                "widgetType": "None",
                "defaultValue": "true",
                "icon": "icons.Filled.Save",
                "events": {
                  "onClick": "nav: outward_referrals #new(outward_referrals)"
                }
              }
            ]
          }
        }
      ]
    }
  }
}"""

    // Malformed JSON in either string makes Gson's fromJson throw, and the preview then fails to
    // render. JSON keys with no matching field in DynamicUiDesc are skipped by Gson's default
    // mapping.
    val meta = IoModule.gson().fromJson(metaModel, DynamicUiDesc::class.java)
    // The result is typed as nullable, which is why the call below asserts it with value!!.
    val value = IoModule.gson().fromJson(typedValue, TypedValue::class.java)
    // A fresh engine is made on each composition. Only its inlineParse is used, through the
    // callback passed below.
    val engine = RulesEngine()

    // Starting state that the dynamic model is built into. Nothing else reads or changes it
    // afterwards.
    val init = StateInfo.default()
    // Only the first component of the returned pair is kept. The trailing lambda passes each s and
    // info it receives straight to engine.inlineParse, so any string handling during the build
    // goes through the rules engine.
    val (state, _) =
        createOrUpdateDynamicUiDataModel(
            init,
            meta,
            value!!,
        ) { s, info -> engine.inlineParse(s, info) }

    // Wrapping in the app theme makes the dynamic widgets pick up its colors and typography, as
    // they would on a real screen.
    FrismKotlinTheme {
        // state!! throws if the build returned no state. DynamicPanel draws
        // main.dynamicUiDataModel, and its trailing lambda is left empty, so nothing the panel
        // hands to it is acted on in the preview.
        DynamicPanel(state!!.main.dynamicUiDataModel) {}
    }
}
