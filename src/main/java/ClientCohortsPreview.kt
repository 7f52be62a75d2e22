/*
 * Renders a preview of a client cohorts screen from two hard-coded JSON documents, with no
 * repository or network access. The Gson instance from IoModule turns the first document into a
 * TypedValue data tree and the second into a DynamicUiDesc widget tree.
 * createOrUpdateDynamicUiDataModel then combines the two into a UI state, using the RulesEngine's
 * inlineParse as its parser callback. DynamicPanel renders that state's main dynamicUiDataModel
 * inside FrismKotlinTheme. Both JSON documents must be parsed before the model call, and that call
 * must finish before rendering.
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
 * Nothing here is wrapped in remember, so parsing, id generation and model building all run again
 * on every recomposition.
 */
@Composable
fun ClientCohortsPreview() {
    // These ids are fresh random values on each run. Kotlin raw strings still expand $name
    // templates, so the JSON below receives the UUID text in place of "$clientId" and the cohort
    // placeholders.
    val clientId = UUID.randomUUID()
    val cohortId1 = UUID.randomUUID()
    // Two separate ids keep the cohort in the current list apart from the cohort in the completed
    // list.
    val cohortId2 = UUID.randomUUID()

    // The data tree has one root Object with three named props: clientDashboardCard,
    // currentCohortsList and completedCohortsList. The UI description finds its data through
    // "source" values, and each list widget's "source" is the same string as one of these names,
    // so renaming a prop on one side alone breaks the match. Each List value here holds exactly
    // one Object row with name, uniqueId, dateJoined and status props. trimIndent only strips the
    // shared leading whitespace, which JSON ignores anyway.
    val modelData: TypedValue = IoModule.gson().fromJson("""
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
                    "name": "currentCohortsList",
                    "type": "List",
                    "value": [
                        {
                            "type": "Object",
                            "class": "",
                            "props": [
                                { "name": "name", "type": "String", "value": "Bob’s Bottle Store Hotspot" },
                                { "name": "uniqueId", "type": "Key", "value": "$cohortId1" },
                                { "name": "dateJoined", "type": "Date", "value": "1981-01-01" },
                                { "name": "status", "type": "String", "value": "Active" }
                            ]
                        }
                    ]
               },
               {
                    "name": "completedCohortsList",
                    "type": "List",
                    "value": [
                        {
                            "type": "Object",
                            "class": "",
                            "props": [
                                { "name": "name", "type": "String", "value": "Jacaranda Primary School CSE" },
                                { "name": "uniqueId", "type": "Key", "value": "$cohortId2" },
                                { "name": "dateJoined", "type": "Date", "value": "1981-01-01" },
                                { "name": "status", "type": "String", "value": "Competed" }
                            ]
                        }
                    ]
               }
            ]
        }
    """.trimIndent(), TypedValue::class.java)

    // The root is a TopLevelScreenWidget with three slots. "main" is the ordered column of
    // widgets, "floatingAction" holds the add button and "leftTopIcons" holds the back icon. In
    // main, the order runs as dashboard card, spacer, title, spacer, current list, spacer, title,
    // spacer, completed list. Spacer heights are given as strings in defaultValue, for example
    // "15" and "30". Each ListViewWidget declares indexName "rowId", and its child CohortCard uses
    // source "[rowId]", which refers back to that same name. The two must therefore change
    // together. Event values such as "nav: client_dashboard" stay as plain strings in the
    // description.
    val dynamicUiDesc: DynamicUiDesc = IoModule.gson().fromJson(
        """  {
  "class": "clientCohorts",
  "root": {
    "name": "top_level",
    "label": "Client Cohorts",
    "placeholder": "Client Cohorts",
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
            "label": "Current Cohorts",
            "placeholder": "Current Cohorts",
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
          "name": "currentCohortsList",
          "label": "CurrentCohortsList",
          "placeholder": "CurrentCohortsList",
          "source": "currentCohortsList",
          "indexName": "rowId",
          "widgetType": "ListViewWidget",
          "events": {},
          "ui": {
            "main": [
              {
                "name": "CohortCard",
                "label": "CohortCard",
                "placeholder": "CohortCard",
                "source": "[rowId]",
                "widgetType": "CohortCard",
                "events": {
                  "onClick": "nav: client_cohort_dashboard"
                },
                "ui": {
                  "main": [
                    {
                      "name": "name",
                      "label": "name",
                      "placeholder": "name",
                      "source": "name",
                      "widgetType": "None",
                      "events": {}
                    },
                    {
                      "name": "uniqueId",
                      "label": "Unique ID",
                      "placeholder": "Unique ID",
                      "source": "uniqueId",
                      "widgetType": "None",
                      "events": {}
                    },
                    {
                      "name": "dateJoined",
                      "label": "Date Joined",
                      "placeholder": "Date Joined",
                      "source": "dateJoined",
                      "widgetType": "None",
                      "events": {}
                    },
                    {
                      "name": "status",
                      "label": "Status",
                      "placeholder": "Status",
                      "source": "status",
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
            "defaultValue": "30",
            "events": {}
        },
        {
            "name": "TitleWidget",
            "label": "Completed Cohorts",
            "placeholder": "Completed Cohorts",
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
          "name": "completedCohortsList",
          "label": "CompletedCohortsList",
          "placeholder": "CompletedCohortsList",
          "source": "completedCohortsList",
          "indexName": "rowId",
          "widgetType": "ListViewWidget",
          "events": {},
          "ui": {
            "main": [
              {
                "name": "CohortCard",
                "label": "CohortCard",
                "placeholder": "CohortCard",
                "source": "[rowId]",
                "widgetType": "CohortCard",
                "events": {
                  "onClick": "nav: client_cohort_dashboard"
                },
                "ui": {
                  "main": [
                    {
                      "name": "name",
                      "label": "name",
                      "placeholder": "name",
                      "source": "name",
                      "widgetType": "None",
                      "events": {}
                    },
                    {
                      "name": "uniqueId",
                      "label": "Unique ID",
                      "placeholder": "Unique ID",
                      "source": "uniqueId",
                      "widgetType": "None",
                      "events": {}
                    },
                    {
                      "name": "dateJoined",
                      "label": "Date Joined",
                      "placeholder": "Date Joined",
                      "source": "dateJoined",
                      "widgetType": "None",
                      "events": {}
                    },
                    {
                      "name": "status",
                      "label": "Status",
                      "placeholder": "Status",
                      "source": "status",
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
            "onClick": "nav: cohorts #new(cohorts)"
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
            "onClick": "nav: caseload_client"
          }
        }
      ]
    }
  }
}""", DynamicUiDesc::class.java)

    // A new engine is built for each composition. Only its inlineParse method is used, passed
    // below as a bound function reference.
    val rulesEngine = RulesEngine()
    // StateInfo.default() supplies the starting state that the description and data are merged
    // into. The call returns a pair, and only the first part, the resulting UI state, is kept
    // here.
    val (initialUiState, _) = createOrUpdateDynamicUiDataModel(
        StateInfo.default(),
        dynamicUiDesc,
        modelData,
        inlineParse = rulesEngine::inlineParse
    )

    // The theme wraps the panel so that the app's colours and typography apply to the preview.
    FrismKotlinTheme {
        // The !! on initialUiState throws a NullPointerException if the model call yields no
        // state. The submit callback is an empty lambda, so nothing is done with anything the
        // panel submits in this preview.
        DynamicPanel(
            dynamicUiDataModel = initialUiState!!.main.dynamicUiDataModel,
            submit = {}
        )
    }
}
