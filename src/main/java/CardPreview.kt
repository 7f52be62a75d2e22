/*
 * Builds a sample client dashboard screen inside a composable by pairing two inline JSON strings:
 * a typed data tree and a widget layout description. Gson turns the layout into a DynamicUiDesc
 * and the data into a TypedValue. createOrUpdateDynamicUiDataModel then combines both with a
 * default StateInfo and routes expression evaluation to a RulesEngine through a lambda. The main
 * part of the returned state supplies the model that DynamicPanel draws inside the app theme. Each
 * step feeds the next, so parsing comes before the model build and the model build before
 * rendering.
 */
import androidx.compose.runtime.Composable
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
 * All of its work runs on every call, including JSON parsing and model building, because nothing
 * here is held in remember between recompositions. Being private, it can only be called from this
 * file.
 */
@Composable
private fun CaseloadClientScreenWidgetPreview() {
    // Sample data as a typed tree: every node carries a type, objects list their children under
    // props, and leaf values are stored as strings even when typed Number or Date, such as the
    // score of 3. The four top-level props are dashboardCard, clientReferrals, clientCohorts and
    // riskAssessment, and these same names appear as source values in the layout below. The
    // clientId string is filled by UUID.randomUUID() each time the template is evaluated, so every
    // call produces a different key.
    val dashboardCardDataTypedValue =
        """
        {
            "type": "Object",
            "class": "",
            "props": [           
                {
                    "name": "dashboardCard",
                    "type": "Object",
                    "class": "",
                    "props": [
                        { "name": "name", "type": "String", "value": "Cohort Name" },
                        { "name": "clientId", "type": "Key", "value": "${UUID.randomUUID()}" },
                        { "name": "dob", "type": "Date", "value": "1981-01-01" }
                        ]
                },
                {
                    "name": "clientReferrals",
                    "type": "Object",
                    "class": "",
                    "props": [
                        { "name": "currentReferrals", "type": "Number", "value": "3" },
                        { "name": "completedReferrals", "type": "Number", "value": "2" }
                    ]
                },
                {
                    "name": "clientCohorts",
                    "type": "Object",
                    "class": "",
                    "props": [
                        { "name": "currentCohorts", "type": "Number", "value": "3" },
                        { "name": "completedCohorts", "type": "Number", "value": "2" }
                    ]
                },
                {
                    "name": "riskAssessment",
                    "type": "Object",
                    "class": "",
                    "props": [
                        { "name": "score", "type": "Number", "value": "3" }
                    ]
                }
            ]
        }
    """.trimIndent()
    // Layout for a screen of class caseloadClient: a TopLevelScreenWidget whose main list holds
    // seven entries, one DashboardCard and three DetailButtonWidgets with a VerticalSpacerWidget
    // between each neighbouring pair, plus one back icon under leftTopIcons. Children inside each
    // widget use source names that match the props of the matching data object, for example
    // currentReferrals and completedReferrals under clientReferrals. Click handlers are plain
    // strings of the form nav: followed by a target, such as nav: client_referrals. The
    // defaultValue entries on the detail children repeat the numbers 3 and 2 held in the data.
    val dynamicUiDataDefinitionString =
        """
        {
           "class":"caseloadClient",
           "root":{
              "name":"top_level",
              "label":"Client Dashboard",
              "placeholder":"Client Dashboard",
              "widgetType":"TopLevelScreenWidget",
              "events":{
                 
              },
              "ui":{
                 "main":[
                    {
                       "name":"DashboardCard",
                       "label":"DashboardCard",
                       "placeholder":"DashboardCard",
                       "source":"dashboardCard",
                       "widgetType":"DashboardCard",
                       "events":{
                          "onClick":"nav: client_overview"
                       },
                       "ui":{
                          "main":[
                             {
                                "name":"name",
                                "label":"Name",
                                "placeholder":"Name",
                                "source":"name",
                                "widgetType":"None",
                                "events":{
                                   
                                }
                             },
                             {
                                "name":"clientId",
                                "label":"Client ID",
                                "placeholder":"Client ID",
                                "source":"clientId",
                                "widgetType":"None",
                                "events":{
                                   
                                }
                             },
                             {
                                "name":"dob",
                                "label":"Date of Birth",
                                "placeholder":"Date of Birth",
                                "source":"dob",
                                "widgetType":"None",
                                "events":{
                                   
                                }
                             }
                          ]
                       }
                    },
                    {
                       "name":"VerticalSpacerWidget",
                       "label":"VerticalSpacerWidget",
                       "placeholder":"VerticalSpacerWidget",
                       "widgetType":"VerticalSpacerWidget",
                       "defaultValue":"15",
                       "events":{
                          
                       }
                    },
                    {
                       "name":"DetailButtonWidget",
                       "label":"*Client Referrals*",
                       "placeholder":"DetailButtonWidget",
                       "source":"clientReferrals",
                       "widgetType":"DetailButtonWidget",
                       "events":{
                          "onClick":"nav: client_referrals"
                       },
                       "icon":"drawable.outref",
                       "ui":{
                          "main":[
                             {
                                "name":"current",
                                "label":"Current",
                                "placeholder":"Current",
                                "source":"currentReferrals",
                                "widgetType":"None",
                                "defaultValue":"3",
                                "events":{
                                   
                                }
                             },
                             {
                                "name":"completed",
                                "label":"Completed",
                                "placeholder":"Completed",
                                "source":"completedReferrals",
                                "widgetType":"None",
                                "defaultValue":"2",
                                "events":{
                                   
                                }
                             }
                          ]
                       }
                    },
                    {
                       "name":"VerticalSpacerWidget",
                       "label":"VerticalSpacerWidget",
                       "placeholder":"VerticalSpacerWidget",
                       "widgetType":"VerticalSpacerWidget",
                       "defaultValue":"15",
                       "events":{
                          
                       }
                    },
                    {
                       "name":"DetailButtonWidget",
                       "label":"",
                       "placeholder":"DetailButtonWidget",
                       "source":"clientCohorts",
                       "widgetType":"DetailButtonWidget",
                       "events":{
                          "onClick":"nav: client_cohorts"
                       },
                       "ui":{
                          "main":[
                             {
                                "name":"current",
                                "label":"*Current*",
                                "placeholder":"Current",
                                "source":"currentCohorts",
                                "widgetType":"None",
                                "defaultValue":"3",
                                "events":{
                                   
                                }
                             },
                             {
                                "name":"completed",
                                "label":"*Completed*",
                                "placeholder":"Completed",
                                "source":"completedCohorts",
                                "widgetType":"None",
                                "defaultValue":"2",
                                "events":{
                                   
                                }
                             }
                          ]
                       }
                    },
                    {
                       "name":"VerticalSpacerWidget",
                       "label":"VerticalSpacerWidget",
                       "placeholder":"VerticalSpacerWidget",
                       "widgetType":"VerticalSpacerWidget",
                       "defaultValue":"15",
                       "events":{
                          
                       }
                    },
                    {
                       "name":"DetailButtonWidget",
                       "label":"Risk Assessment",
                       "placeholder":"DetailButtonWidget",
                       "source":"riskAssessment",
                       "widgetType":"DetailButtonWidget",
                       "events":{
                          "onClick":"nav: client_risk_assessment"
                       },
                       "ui":{
                          "main":[
                             {
                                "name":"score",
                                "label":"Risk Score",
                                "placeholder":"Risk Score",
                                "source": "score",
                                "widgetType":"None",
                                "defaultValue":"3",
                                "events":{
                                   
                                }
                             }
                          ]
                       }
                    }
                 ],
                 "leftTopIcons":[
                    {
                       "name":"topIcon",
                       "label":"topIcon",
                       "placeholder":"topIcon",
                       "widgetType":"None",
                       "icon":"icons.Filled.ArrowBack",
                       "events":{
                          "onClick":"nav: caseload"
                       }
                    }
                 ]
              }
           }
        }
    """.trimIndent()
    // Gson maps the layout JSON onto DynamicUiDesc by field name. A malformed string throws during
    // parsing, before anything is drawn.
    val dynamicUiDataDefinition = IoModule.gson().fromJson(
        dynamicUiDataDefinitionString,
        DynamicUiDesc::class.java
    )

    // The data tree is parsed separately into a TypedValue, so the layout and the data can be
    // edited on their own as long as their prop and source names keep lining up.
    val dynamicUiDataModelTypedValue =
        IoModule.gson().fromJson(dashboardCardDataTypedValue, TypedValue::class.java)
    // A fresh RulesEngine is created on each call and is reached only through the lambda passed to
    // the model build below.
    val rulesEngine = RulesEngine()
    // Starting point for the model build. The code reads its result from the returned pair, not
    // from this value, after the call.
    val initialisedStateInfo = StateInfo.default()
    // Builds the screen model from the state, the layout and the data, and returns a pair whose
    // first part is a nullable StateInfo. The trailing lambda forwards each expression and its
    // additional info to rulesEngine.inlineParse, so evaluating any expression is left to the
    // rules engine.
    val (renderedStateInfo, refreshFromRootDataModel) =
        createOrUpdateDynamicUiDataModel(
            initialisedStateInfo,
            dynamicUiDataDefinition,
            dynamicUiDataModelTypedValue
        ) { expression, additionalInfo ->
            rulesEngine.inlineParse(expression, additionalInfo)
        }
    // The panel is composed as the content lambda of FrismKotlinTheme.
    FrismKotlinTheme {
        // renderedStateInfo!! throws a NullPointerException if the model build returned null.
        // Otherwise the panel draws the dynamicUiDataModel from the main part of that state. The
        // trailing lambda is empty, so nothing extra runs from it.
        DynamicPanel(
            renderedStateInfo!!.main.dynamicUiDataModel
        ) {
        }
    }
}
