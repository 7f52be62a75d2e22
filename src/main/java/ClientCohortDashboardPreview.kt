/*
 * Shows a design-time preview of a dynamic dashboard screen by pairing two JSON strings: a typed
 * data tree and a widget description whose "source" fields point into that tree. Both strings are
 * parsed with the shared Gson instance from IoModule into a TypedValue and a DynamicUiDesc.
 * createOrUpdateDynamicUiDataModel then combines them, starting from StateInfo.default() and
 * passing each expression and its extra info to RulesEngine.inlineParse. The main part of the
 * returned state supplies the model that DynamicPanel renders inside FrismKotlinTheme. Submits are
 * ignored.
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
 * Nothing here is wrapped in remember, so every composition of this preview creates new ids,
 * parses both JSON strings again and builds a new RulesEngine and model. Each render therefore
 * shows different unique ids.
 */
@Preview(showBackground = true, name = "Client Cohort Dashboard")
@Composable
fun ClientCohortDashboardScreenWidgetPreview() {


    // ---------- Build the TypedValue (runtime data) ----------
    val cohortUniqueId = UUID.randomUUID()
    // Both ids are written into the data JSON through Kotlin string templates, so each Key prop
    // holds the UUID's toString form, the 36-character hyphenated text. A literal dollar sign in
    // either raw string would need the ${'$'} form, because a bare $ followed by a name is read as
    // a template.
    val clientUniqueId = UUID.randomUUID()
    // Every node carries a "type". Object nodes hold named children in "props". The List node
    // holds unnamed Object nodes in "value". Leaf nodes keep their value as a string even when
    // typed Number or Date, so membership is "3" and not 3. The three top-level prop names,
    // cohortDashboardCard, clientDashboardCard and clientEvents, are the exact strings the
    // description's "source" fields use, so renaming one here means renaming it there too. The
    // four clientEvents entries share name and date and differ in topic and status: Pending,
    // Fulfilled, NoShow and Cancelled.
    val clientJson = """
        {
            "type": "Object",
            "class": "",
            "props": [           
                {
                    "name": "cohortDashboardCard",
                    "type": "Object",
                    "class": "",
                    "props": [
                            { "name": "name", "type": "String", "value": "Bob’s Bottle Store Hotspot" },
                            { "name": "uniqueId", "type": "Key", "value": "$cohortUniqueId" },
                            { "name": "program", "type": "String", "value": "DREAMS CSE Cohorts" },
                            { "name": "dateInitiated", "type": "Date", "value": "1981-01-01" },
                            { "name": "membership", "type": "Number", "value": "3" },
                            { "name": "status", "type": "String", "value": "Active" },
                            { "name": "nextSession", "type": "String", "value": "Condom distribution" },
                            { "name": "sessionDate", "type": "Date", "value": "1981-01-01" }
                        ]
                },
                {
                    "name": "clientDashboardCard",
                    "type": "Object",
                    "class": "",
                    "props": [
                            { "name": "program", "type": "String", "value": "DREAMS CSE" },
                            { "name": "clientId", "type": "Key", "value": "$clientUniqueId" },
                            { "name": "doe", "type": "Date", "value": "1981-01-01" }
                        ]
                },
                {
                    "name": "clientEvents",
                    "type": "List",
                    "value": [
                        {
                            "type": "Object",
                            "class": "",
                            "props": [
                                { "name": "name", "type": "String", "value": "CSE" },
                                { "name": "topic", "type": "String", "value": "Relationships" },
                                { "name": "dateInitiated", "type": "Date", "value": "1981-01-01" },
                                { "name": "status", "type": "String", "value": "Pending" }
                            ]
                        },
                       
                        {
                            "type": "Object",
                            "class": "",
                            "props": [
                                { "name": "name", "type": "String", "value": "CSE" },
                                { "name": "topic", "type": "String", "value": "Health" },
                                { "name": "dateInitiated", "type": "Date", "value": "1981-01-01" },
                                { "name": "status", "type": "String", "value": "Fulfilled" }
                            ]
                        },
                        {
                            "type": "Object",
                            "class": "",
                            "props": [
                                { "name": "name", "type": "String", "value": "CSE" },
                                { "name": "topic", "type": "String", "value": "Child Protection" },
                                { "name": "dateInitiated", "type": "Date", "value": "1981-01-01" },
                                { "name": "status", "type": "String", "value": "NoShow" }
                            ]
                        },
                        {
                            "type": "Object",
                            "class": "",
                            "props": [
                                { "name": "name", "type": "String", "value": "CSE" },
                                { "name": "topic", "type": "String", "value": "Career Guidance" },
                                { "name": "dateInitiated", "type": "Date", "value": "1981-01-01" },
                                { "name": "status", "type": "String", "value": "Cancelled" }
                            ]
                        }
                    ]
               }
            ]
        }
    """.trimIndent()


    // The root TopLevelScreenWidget has three slots: "main", "floatingAction" and "leftTopIcons".
    // The widgets in "main" are listed in display order: two DashboardCards, spacers, a title and
    // a carousel. Each DashboardCard's "source" names a top-level data prop, and its children use
    // "source" values that match prop names inside that object. For example, "name" under
    // cohortDashboardCard matches the prop whose value is "Bob’s Bottle Store Hotspot". The
    // HorizontalCarouselWidget sources the four-item clientEvents list and declares indexName
    // "rowId". Its single template child uses source "[rowId]", which refers to that name. Spacer
    // sizes are given as strings in "defaultValue". Event handlers are plain strings such as "nav:
    // cohort_dashboard", stored under event names such as "onClick".
    val json = """
    {
      "class": "clientCohortDashboard",
      "root": {
        "name": "top_level",
        "label": "Cohort Dashboard",
        "placeholder": "Cohort Dashboard",
        "widgetType": "TopLevelScreenWidget",
        "events": {},
        "ui": {
          "main": [
            {
              "name": "DashboardCard",
              "label": "DashboardCard",
              "placeholder": "DashboardCard",
              "source":"cohortDashboardCard",
              "widgetType": "DashboardCard",
              "events": {
                "onClick": "nav: cohort_dashboard"
              },
              "ui": {
                "main": [
                  {
                    "name": "name",
                    "label": "Name",
                    "placeholder": "Name",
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
                    "name": "program",
                    "label": "Program",
                    "placeholder": "Program",
                    "source": "program",
                    "widgetType": "None",
                    "events": {}
                  },
                  {
                    "name": "dateInitiated",
                    "label": "Date Initiated",
                    "placeholder": "Date Initiated",
                    "source": "dateInitiated",
                    "widgetType": "None",
                    "events": {}
                  },
                  {
                    "name": "membership",
                    "label": "Membership",
                    "placeholder": "Membership",
                    "source": "membership",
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
                  },
                  {
                    "name": "nextSession",
                    "label": "Next Session",
                    "placeholder": "Next Session",
                    "source": "nextSession",
                    "widgetType": "None",
                    "events": {}
                  },
                  {
                    "name": "sessionDate",
                    "label": "Session Date",
                    "placeholder": "Session Date",
                    "source": "sessionDate",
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
              "name": "DashboardCard",
              "label": "DashboardCard",
              "placeholder": "DashboardCard",
              "source":"clientDashboardCard",
              "widgetType": "DashboardCard",
              "events": {
                "onClick": "nav: caseload_dashboard"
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
                    "name": "doe",
                    "label": "Date of Enrollment",
                    "placeholder": "Date of Enrollment",
                    "source": "doe",
                    "widgetType": "None",
                    "events": {}
                  },
                  {
                    "name": "program",
                    "label": "Program",
                    "placeholder": "Program",
                    "source": "program",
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
              "defaultValue": "30",
              "events": {}
            },
            {
              "name": "TitleWidget",
              "label": "Client Events",
              "placeholder": "Client Events",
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
              "name": "HorizontalCarouselWidget",
              "label": "HorizontalCarouselWidget",
              "placeholder": "HorizontalCarouselWidget",
              "source": "clientEvents",
              "indexName": "rowId",
              "widgetType": "HorizontalCarouselWidget",
              "events": {},
              "ui": {
                "main": [
                  {
                    "name": "CohortEventCard",
                    "label": "CohortEventCard",
                    "placeholder": "CohortEventCard",
                    "source": "[rowId]",
                    "widgetType": "CohortEventCard",
                    "events": {
                      "onClick": "nav: client_cohort_event"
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
                          "name": "topic",
                          "label": "Topic",
                          "placeholder": "Topic",
                          "source": "topic",
                          "widgetType": "None",
                          "events": {}
                        },
                        {
                          "name": "dateInitiated",
                          "label": "Date Initiated",
                          "placeholder": "Date Initiated",
                          "source": "dateInitiated",
                          "widgetType": "None",
                          "events": {}
                        },
                        {
                          "name": "status",
                          "label": "ClientEventStatus",
                          "placeholder": "ClientEventStatus",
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
              "icon": "icons.Filled.DateRange",
              "events": {
                 "onClick": "nav: client_cohort_session #new(client_cohort_session)"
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
                "onClick": "nav: client_cohorts"
              }
            }
          ]
        }
      }
    }
""".trimIndent()

    // Gson throws a JsonSyntaxException on malformed JSON, which would make this preview fail to
    // render. JSON fields that have no counterpart in DynamicUiDesc are skipped, and class fields
    // absent from the JSON are left at Gson's defaults, such as null for object fields.
    val description = IoModule.gson().fromJson(json, DynamicUiDesc::class.java)
    // This string must parse as well-formed JSON, because any syntax error throws before the model
    // is built. The explicit <TypedValue> argument matches the Class overload's return type.
    val data = IoModule.gson().fromJson<TypedValue>(clientJson, TypedValue::class.java)

    // The engine is reached only through the lambda passed to createOrUpdateDynamicUiDataModel,
    // which forwards each expression and its additionalInfo to inlineParse and returns the result.
    val rulesEngine = RulesEngine()

    // ---------- Build dynamic state/model (runtime) ----------
    val (newState, _)  = createOrUpdateDynamicUiDataModel(
        StateInfo.default(),
        description,
        data
    ) { expression, additionalInfo -> rulesEngine.inlineParse(expression, additionalInfo) }
    // The second value of the pair returned by createOrUpdateDynamicUiDataModel is discarded. The
    // !! on newState throws a NullPointerException if that call yields no state, so the panel
    // renders only when a state comes back.
    FrismKotlinTheme {
        // Only newState.main.dynamicUiDataModel reaches the panel. The empty submit lambda means a
        // submit from the panel has no effect in this preview.
        DynamicPanel(
            dynamicUiDataModel = newState!!.main.dynamicUiDataModel,
            submit = {}
        )
    }
}
