/*
 * Renders a static preview of a client referrals screen from two inline JSON strings: one holds
 * the data as a typed value tree, the other describes the widget layout. Both are parsed with the
 * Gson instance from IoModule. createOrUpdateDynamicUiDataModel then merges them, starting from
 * StateInfo.default(), and hands inline expression text to a RulesEngine through a callback. The
 * resulting data model is drawn by DynamicPanel inside the app theme. The order matters: both JSON
 * parses must succeed before the state is built, and the state must come back non-null before the
 * panel can draw.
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
 * Preview entry point that the Compose tooling calls with no arguments. The suppression covers the
 * snake_case local names and the function having no callers in code.
 */
@Preview(showBackground = true)
@Composable
@Suppress("LocalVariableName", "unused")
fun ClientReferralsScreenPreview(
) {
    // Typed data tree in which every node carries a "type" and either a "value" or nested "props"
    // with named fields. Kotlin evaluates the UUID template each time this runs, so clientId
    // differs on every preview render. The current list holds two referral objects and the
    // completed list holds one; ref 003076 appears in both. trimIndent only strips the shared
    // leading indentation, which Gson does not need anyway.
    val model_string = """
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
                    "name": "currentReferralsList",
                    "type": "List",
                    "value": [
                        {
                            "type": "Object",
                            "class": "",
                            "props": [
                                { "name": "ref", "type": "String", "value": "003076" },
                                { "name": "initiatingFacility", "type": "String", "value": "NAC Bindura Ward 3" },
                                { "name": "dateReferred", "type": "Date", "value": "1981-01-01" },
                                { "name": "receivingFacility", "type": "String", "value": "Bindura Polyclinic" }
                            ]
                        },
                        {
                            "type": "Object",
                            "class": "",
                            "props": [
                                { "name": "ref", "type": "String", "value": "203932" },
                                { "name": "initiatingFacility", "type": "String", "value": "NAC Bindura Ward 3" },
                                { "name": "dateReferred", "type": "Date", "value": "1981-01-01" },
                                { "name": "receivingFacility", "type": "String", "value": "Harare Polyclinic" }
                            ]
                        }
                    ]
               },
               {
                    "name": "completedReferralsList",
                    "type": "List",
                    "value": [
                        {
                            "type": "Object",
                            "class": "",
                            "props": [
                                { "name": "ref", "type": "String", "value": "003076" },
                                { "name": "initiatingFacility", "type": "String", "value": "NAC Bindura Ward 3" },
                                { "name": "dateReferred", "type": "Date", "value": "1981-01-01" },
                                { "name": "receivingFacility", "type": "String", "value": "Bindura Polyclinic" }
                            ]
                        }
                    ]
               }
            ]
        }
    """.trimIndent()
    // Widget tree whose "source" fields name properties of the data tree above. DashboardCard
    // reads clientDashboardCard, and its children read clientId and dob. Each ListViewWidget reads
    // one of the two lists and declares indexName "rowId", and its row card's source repeats that
    // name in brackets. Events are plain strings such as "nav: client_dashboard". In the floating
    // action's event, ${"$"} is how a Kotlin raw string emits a literal dollar sign, so the JSON
    // receives "$" there. VerticalSpacerWidget takes its size as the string "15" in defaultValue.
    val desc_string = """   {
  "class": "clientReferrals",
  "root": {
    "name": "top_level",
    "label": "Client Referrals",
    "placeholder": "Client Referrals",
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
          "name": "TitleWidget",
          "label": "Current referrals",
          "placeholder": "Current referrals",
          "widgetType": "TitleWidget",
          "events": {}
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
          "name": "referralsList",
          "label": "referralsList",
          "placeholder": "referralsList",
          "source": "currentReferralsList",
          "indexName": "rowId",
          "widgetType": "ListViewWidget",
          "events": {},
          "ui": {
            "main": [
              {
                "name": "ReferralUserClientCard",
                "label": "ReferralUserClientCard",
                "placeholder": "ReferralUserClientCard",
                "source": "[rowId]",
                "widgetType": "ReferralUserClientCard",
                "events": {
                  "onClick": "nav: back_referral"
                },
                "ui": {
                  "main": [
                     {
                      "name": "ref",
                      "label": "Ref #",
                      "placeholder": "Ref #",
                      "source": "ref",
                      "widgetType": "None",
                      "events": {}
                    },
                    {
                      "name": "initiatingFacility",
                      "label": "Initiating facility",
                      "placeholder": "Initiating facility",
                      "source": "initiatingFacility",
                      "widgetType": "None",
                      "events": {}
                    },
                    {
                      "name": "dateReferred",
                      "label": "Date Referred",
                      "placeholder": "Date Referred",
                      "source": "dateReferred",
                      "widgetType": "None",
                      "events": {}
                    },
                    {
                      "name": "receivingFacility",
                      "label": "Receiving facility",
                      "placeholder": "Receiving facility",
                      "source": "receivingFacility",
                      "widgetType": "None",
                      "events": {}
                    }
                  ]
                }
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
          "name": "TitleWidget",
          "label": "Completed referrals",
          "placeholder": "Completed referrals",
          "widgetType": "TitleWidget",
          "events": {}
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
          "name": "referralsList",
          "label": "referralsList",
          "placeholder": "referralsList",
          "source": "completedReferralsList",
          "indexName": "rowId",
          "widgetType": "ListViewWidget",
          "events": {},
          "ui": {
            "main": [
              {
                "name": "ReferralUserClientCard",
                "label": "ReferralUserClientCard",
                "placeholder": "ReferralUserClientCard",
                "source": "[rowId]",
                "widgetType": "ReferralUserClientCard",
                "events": {
                  "onClick": "nav: back_referral"
                },
                "ui": {
                  "main": [
                    {
                      "name": "ref",
                      "label": "Ref #",
                      "placeholder": "Ref #",
                      "source": "ref",
                      "widgetType": "None",
                      "events": {}
                    },
                    {
                      "name": "initiatingFacility",
                      "label": "Initiating facility",
                      "placeholder": "Initiating facility",
                      "source": "initiatingFacility",
                      "widgetType": "None",
                      "events": {}
                    },
                    {
                      "name": "dateReferred",
                      "label": "Date Referred",
                      "placeholder": "Date Referred",
                      "source": "dateReferred",
                      "widgetType": "None",
                      "events": {}
                    },
                    {
                      "name": "receivingFacility",
                      "label": "Receiving facility",
                      "placeholder": "Receiving facility",
                      "source": "receivingFacility",
                      "widgetType": "None",
                      "events": {}
                    }
                  ]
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
            "onClick": "nav: referrals"
          }
        }
      ],
      "floatingAction": [
        {
          "name": "floatIcon",
          "label": "floatIcon",
          "placeholder": "floatIcon",
          "widgetType": "FloatingActionButtonWidget",
          "icon": "icons.Filled.Add",
          "events": {
            "onClick": "nav: client_referral_new #new(referral) clientDashboardCard=#get(client,${"$"})"
          }
        }
      ]
    }
  }
}"""
    // Gson's fromJson throws on malformed JSON, so a typo in desc_string makes the preview fail to
    // render rather than show an empty screen.
    val desc = IoModule.gson().fromJson(desc_string, DynamicUiDesc::class.java)
    // The model string is parsed the same way, into the TypedValue root that the widget sources
    // resolve against.
    val model = IoModule.gson().fromJson(model_string, TypedValue::class.java)
    // A fresh engine is created on each composition, and it is reached only through the callback
    // on the next line.
    val engine = RulesEngine()
    // Builds the UI state from the default StateInfo, the description and the model. The lambda
    // forwards each (s, info) pair to engine.inlineParse. The second element of the returned pair
    // is discarded here, and the first is nullable, which is why it is unwrapped with !! below.
    val (state, _) = createOrUpdateDynamicUiDataModel(StateInfo.default(), desc, model) { s, info -> engine.inlineParse(s, info) }
    // Wrapping in the app theme gives the dynamic widgets the same colours and typography they
    // would have in the running app.
    FrismKotlinTheme {
        // state!! throws a NullPointerException if the model could not be built, which surfaces in
        // the preview pane as a render error. The panel receives only main.dynamicUiDataModel,
        // plus an empty lambda, so whatever the panel reports through that callback is dropped in
        // the preview.
        DynamicPanel(state!!.main.dynamicUiDataModel, {})
    }
}
