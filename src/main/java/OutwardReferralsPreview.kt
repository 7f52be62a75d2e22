/*
 * Renders a design-time preview of a referrals screen built entirely from JSON. A screen
 * description is parsed into DynamicUiDesc and a sample data tree into TypedValue, both through
 * the shared Gson instance from IoModule. The two are then combined by
 * createOrUpdateDynamicUiDataModel, with a RulesEngine supplying the inline parser. The resulting
 * dynamicUiDataModel is handed to DynamicPanel inside the app theme. Widgets name their data
 * through source strings that match prop names in the data tree, so the two JSON blocks have to be
 * edited together.
 */
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewLightDark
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
 * Each preview annotation produces its own rendering in the IDE. The first shows the full system
 * frame on the default device with a background. PreviewLightDark adds a light and a dark variant,
 * so this whole body, including the JSON parsing, runs once per variant.
 */
@Preview(showSystemUi = true, showBackground = true, device = Devices.DEFAULT)
@PreviewLightDark
@Composable
fun OutwardReferralsScreenPreview() {

    // Nothing remembers these identifiers, so new random values are drawn each time the body runs.
    // Every preview render or recomposition therefore shows different client IDs. They are read
    // only by the string templates in the data JSON below.
    val clientId1 = UUID.randomUUID()
    val clientId2 = UUID.randomUUID()
    val clientId3 = UUID.randomUUID()

    // The default application state is passed unchanged as stateInfo to the model builder.
    val appState: StateInfo = StateInfo.default()

    // This is the screen description. A root TopLevelScreenWidget lists its body widgets in
    // ui.main in display order: a search box, spacers, titles and two ListViewWidget blocks. It
    // also fills the floatingAction and leftTopIcons slots. Each ListViewWidget declares indexName
    // rowId, and that same name reappears as [rowId] in the source of its single UserClientCard
    // child. The card's inner fields use widgetType None, and their sources equal the prop names
    // inside each row object. Event values are plain strings and are not interpreted in this file.
    val dynamicUiDesc = IoModule.gson().fromJson(
        """
       {
  "class": "outwardReferrals",
  "root": {
    "name": "top_level",
    "label": "Outward Referrals",
    "placeholder": "Outward Referrals",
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
                "widgetType": "UserClientCard",
                "events": {
                  "onClick": "nav: referral"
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
                "widgetType": "UserClientCard",
                "events": {
                  "onClick": "nav: referral"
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
      "floatingAction": [
        {
          "name": "floatIcon",
          "label": "floatIcon",
          "placeholder": "floatIcon",
          "widgetType": "FloatingActionButtonWidget",
          "icon": "icons.Filled.Add",
          "events": {
            "onClick": "nav: referrals_search_client"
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
}""".trimIndent(), DynamicUiDesc::class.java
    )


    // This is the sample data tree, built from typed nodes. Each node carries a type tag such as
    // Object, List, String, Key or Date, and objects hold a props array of named children. The
    // top-level props queryString, pendingReferralsList and completedReferralsList are the same
    // strings used as source values in the description above. Kotlin expands the ${...} templates
    // before Gson sees the text, so each UUID's string form lands inside the quotes and the Key
    // values are ordinary JSON strings. The pending list has two rows and the completed list has
    // one, so three cards appear.
    val initDataModel = IoModule.gson().fromJson(
        """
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
                                { "name": "ref", "type": "String", "value": "003076" },
                                { "name": "clientId", "type": "Key", "value": "${clientId1}" },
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
                                { "name": "clientId", "type": "Key", "value": "${clientId2}" },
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
                                { "name": "ref", "type": "String", "value": "0050798" },
                                { "name": "clientId", "type": "Key", "value": "${clientId3}" },
                                { "name": "initiatingFacility", "type": "String", "value": "NAC Bindura Ward 3" },
                                { "name": "dateReferred", "type": "Date", "value": "1981-01-01" },
                                { "name": "receivingFacility", "type": "String", "value": "Bindura Polyclinic" }
                            ]
                        }
                    ]
               }
            ]
        }
    """.trimIndent(), TypedValue::class.java
    )

    // A fresh engine is created on every run. Only its inlineParse is used, passed below as a
    // bound reference so the builder calls it on this instance.
    val rulesEngine: RulesEngine = RulesEngine()

    // The builder returns a pair that is destructured here, and the first element is nullable, as
    // the later main!! shows. initDataModel!! throws a NullPointerException when Gson returned
    // null, which Gson does for empty or literal-null input. A blank data block therefore fails at
    // this call, before the builder runs, and the error is not deferred into rendering.
    val (main, errs) =
        createOrUpdateDynamicUiDataModel(
            stateInfo = appState,
            dynamicUiDesc = dynamicUiDesc,
            model = initDataModel!!,
            inlineParse = rulesEngine::inlineParse
        )

    // The theme wraps DynamicPanel, so the panel renders under the app theme in both the light and
    // the dark preview variants.
    FrismKotlinTheme {


        // Only the nested main.main.dynamicUiDataModel is rendered. main!! throws if the builder
        // produced no model. submit is an empty lambda, so any submit triggered inside the preview
        // has no effect.
        DynamicPanel(
            dynamicUiDataModel = main!!.main.dynamicUiDataModel,
            submit = { },

            )
    }
}
