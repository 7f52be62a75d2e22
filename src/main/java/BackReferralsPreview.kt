/*
 * Renders a design-time preview of a back-referrals screen built entirely from two inline JSON
 * documents. One holds the screen's data as typed values and the other describes the widget tree.
 * Both are parsed with the Gson instance from IoModule. createOrUpdateDynamicUiDataModel then
 * combines them into a state object, passing a callback that hands inline expressions to a fresh
 * RulesEngine. DynamicPanel draws the result inside the app theme. The order is fixed: both
 * documents must be parsed before the model is built, and the model must exist before the panel
 * reads state.main.dynamicUiDataModel.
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
import kotlin.text.trimIndent

/**
 * The function takes no arguments, so every input is built inline. The preview depends only on
 * IoModule's Gson, a new RulesEngine and the model builder, not on any repository or screen state.
 */
@Preview
@Composable
fun BackReferralsScreenPreview(
) {
    // UUID.randomUUID is called on every run of this function and nothing stores the result. The
    // client ids inserted into the data JSON therefore differ between renders, so no expected
    // output should rely on a particular id.
    val pendingClientId = UUID.randomUUID()
    // The second pending row gets its own id. The two pending rows also differ in serialNumber
    // ("003076" and "203932") and receivingFacility, so the list shows two visibly different
    // cards.
    val secondPendingClientId = UUID.randomUUID()
    // The completed row reuses serialNumber "003076" and the facilities of the first pending row,
    // but it gets a separate UUID. Its clientId is therefore the only field that tells it apart
    // from that pending row.
    val completedClientId = UUID.randomUUID()

    // The root is an Object whose props each carry a name, a type tag (String, Key, Date, List)
    // and a value. Those names are what the UI description's "source" fields refer to. For
    // example, queryString (empty) feeds the search widget, pendingReferralsList (two rows) feeds
    // the first list, and completedReferralsList (one row) feeds the second. The ${...}
    // placeholders are Kotlin raw-string templates, so each UUID's text form is written in before
    // parsing. trimIndent only strips the shared leading whitespace, which does not change the
    // JSON.
    val dataJson = """
        {
            "type": "Object",
            "class": "",
            "props": [    
                {
                    "name": "queryString",
                    "type": "String",
                    "value": ""
                },
                {
                    "name": "pendingReferralsList",
                    "type": "List",
                    "value": [
                        {
                            "type": "Object",
                            "class": "",
                            "props": [
                                { "name": "serialNumber", "type": "String", "value": "003076" },
                                { "name": "clientId", "type": "Key", "value": "${pendingClientId}" },
                                { "name": "initiatingFacility", "type": "String", "value": "NAC Bindura Ward 3" },
                                { "name": "dateReferred", "type": "Date", "value": "1981-01-01" },
                                { "name": "receivingFacility", "type": "String", "value": "Bindura Polyclinic" }
                            ]
                        },
                        {
                            "type": "Object",
                            "class": "",
                            "props": [
                                { "name": "serialNumber", "type": "String", "value": "203932" },
                                { "name": "clientId", "type": "Key", "value": "${secondPendingClientId}" },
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
                                { "name": "serialNumber", "type": "String", "value": "003076" },
                                { "name": "clientId", "type": "Key", "value": "${completedClientId}" },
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
    //region dynamic preview data
    val uiDescription = IoModule.gson().fromJson(
        """       {
  "class": "backReferrals",
  "root": {
    "name": "top_level",
    "label": "Back Referrals",
    "placeholder": "Back Referrals",
    "widgetType": "TopLevelScreenWidget",
    "events": {},
    "ui": {
      "main": [
        {
            "name": "CustomSearchWidget",
            "label": "CustomSearchWidget",
            "placeholder": "Type your search",
            "widgetType": "CustomSearchWidget",
            "source": "queryString",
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
          "name": "TitleWidget",
          "label": "Pending referrals",
          "placeholder": "Pending referrals",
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
          "source": "pendingReferralsList",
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
                      "source": "serialNumber",
                      "widgetType": "None",
                      "events": {}
                    },
                    {
                      "name": "clientId",
                      "label": "Client ID",
                      "placeholder": "Client ID",
                      "source": "clientId",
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
                      "source": "serialNumber",
                      "widgetType": "None",
                      "events": {}
                    },
                    {
                      "name": "clientId",
                      "label": "Client ID",
                      "placeholder": "Client ID",
                      "source": "clientId",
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
      ]
    }
  }
}""",
        DynamicUiDesc::class.java
    )
    // Gson's fromJson can return null, for example on empty input, which is why the result is
    // dereferenced with !! below. The UI description above must agree with this data by name. Each
    // ListViewWidget declares indexName "rowId", and its ReferralUserClientCard uses source
    // "[rowId]" to refer to that index. The card's children, with widgetType "None", name the row
    // props serialNumber, clientId, initiatingFacility, dateReferred and receivingFacility.
    // Renaming a prop in only one of the two documents breaks that link.
    val data = IoModule.gson().fromJson(dataJson, TypedValue::class.java)
    //endregion
    val ruleEngine = RulesEngine()
    // The builder starts from StateInfo.default(), so the preview carries no earlier screen state.
    // The trailing lambda forwards each expression and its additionalInfo unchanged to
    // ruleEngine.inlineParse, so any inline rule evaluation goes through that single engine
    // instance. data!! throws a NullPointerException here if the data JSON failed to produce a
    // value.
    val (state, changes) = createOrUpdateDynamicUiDataModel(
        StateInfo.default(),
        uiDescription,
        data!!
    ) { x, additionalInfo -> ruleEngine.inlineParse(x, additionalInfo) }

    // Wrapping the panel in FrismKotlinTheme lets the preview pick up the app's theme values
    // instead of the defaults.
    FrismKotlinTheme {
        // state!! throws if the builder returned no state, and the panel reads only
        // state.main.dynamicUiDataModel. submit is an empty lambda, so whatever the panel passes
        // to it is ignored in the preview.
        DynamicPanel(
            dynamicUiDataModel = state!!.main.dynamicUiDataModel,
            submit = { }
        )
    }
}
