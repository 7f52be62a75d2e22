/*
 * Renders an IDE preview of a cohorts screen that is built entirely from JSON. A value document
 * and a UI descriptor are parsed with the app's Gson instance and combined by
 * createOrUpdateDynamicUiDataModel into a dynamic UI data model, which DynamicPanel then draws
 * inside the app theme. The descriptor's "source" fields bind widgets to the value's props: the
 * search widget reads queryString, and the list widget reads cohortsList, whose card children name
 * the fields of one cohort entry. The order is fixed: both strings must be parsed before the model
 * is built, and the model must exist before the panel is composed.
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
 * Only the preview tooling calls this function. The annotation fixes a 420 by 800 dp frame with a
 * background, so the layout is judged at that phone-like size rather than at the tool's default.
 */
@Preview(name = "Cohort Preview", showBackground = true, widthDp = 420, heightDp = 800)
@Composable
fun CohortsPreview() {
    // 1) Build a sample TypedValue: an object holding a `queryString` and a `cohortsList`
    // of four cohort entries, each with a random unique id.
    val id1 = UUID.randomUUID()
    // UUID.randomUUID runs on every call, so each render of the preview gets four new ids. These
    // ids are the only thing that makes the four otherwise identical cohort entries differ.
    val id2 = UUID.randomUUID()
    val id3 = UUID.randomUUID()
    val id4 = UUID.randomUUID()

    // Kotlin string templates insert the ids into each uniqueId before parsing, and trimIndent
    // strips the shared leading indentation. Every prop carries name, type and value, and Number
    // and Date values are written as strings (for example, members is "15"). The List value is an
    // array of nested Object values, and queryString starts as an empty String.
    val typedValueJson = """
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
                    "name": "cohortsList",
                    "type": "List",
                    "value": [
                        {
                            "type": "Object",
                            "class": "",
                            "props": [
                                { "name": "name", "type": "String", "value": "Jacaranda Primary School CSE" },
                                { "name": "uniqueId", "type": "Key", "value": "$id1" },
                                { "name": "dateInitiated", "type": "Date", "value": "1981-01-01" },
                                { "name": "members", "type": "Number", "value": "15" },
                                { "name": "status", "type": "String", "value": "Active" },
                                { "name": "nextSession", "type": "String", "value": "Condom distribution" },
                                { "name": "sessionDate", "type": "Date", "value": "1981-01-01" }
                            ]
                        },
                        {
                            "type": "Object",
                            "class": "",
                            "props": [
                                { "name": "name", "type": "String", "value": "Jacaranda Primary School CSE" },
                                { "name": "uniqueId", "type": "Key", "value": "$id2" },
                                { "name": "dateInitiated", "type": "Date", "value": "1981-01-01" },
                                { "name": "members", "type": "Number", "value": "15" },
                                { "name": "status", "type": "String", "value": "Active" },
                                { "name": "nextSession", "type": "String", "value": "Condom distribution" },
                                { "name": "sessionDate", "type": "Date", "value": "1981-01-01" }
                            ]
                        },
                        {
                            "type": "Object",
                            "class": "",
                            "props": [
                                { "name": "name", "type": "String", "value": "Jacaranda Primary School CSE" },
                                { "name": "uniqueId", "type": "Key", "value": "$id3" },
                                { "name": "dateInitiated", "type": "Date", "value": "1981-01-01" },
                                { "name": "members", "type": "Number", "value": "15" },
                                { "name": "status", "type": "String", "value": "Active" },
                                { "name": "nextSession", "type": "String", "value": "Condom distribution" },
                                { "name": "sessionDate", "type": "Date", "value": "1981-01-01" }
                            ]
                        },
                        {
                            "type": "Object",
                            "class": "",
                            "props": [
                                { "name": "name", "type": "String", "value": "Jacaranda Primary School CSE" },
                                { "name": "uniqueId", "type": "Key", "value": "$id4" },
                                { "name": "dateInitiated", "type": "Date", "value": "1981-01-01" },
                                { "name": "members", "type": "Number", "value": "15" },
                                { "name": "status", "type": "String", "value": "Active" },
                                { "name": "nextSession", "type": "String", "value": "Condom distribution" },
                                { "name": "sessionDate", "type": "Date", "value": "1981-01-01" }
                            ]
                        }
                    ]
               }
            ]
        }
    """.trimIndent()

    // No trimIndent here, because the JSON parser ignores the surrounding whitespace. The root
    // TopLevelScreenWidget has three ui sections: main, floatingAction and leftTopIcons. In main,
    // the ListViewWidget declares indexName "rowId", and its CohortCard child uses source
    // "[rowId]", so the card is bound through that index name. The card's children, all with
    // widgetType "None", name the seven props of a cohort entry in typedValueJson. Their labels,
    // such as "Membership" for members, differ from the prop names. Event values such as "nav:
    // cohort_dashboard" are plain strings, and this preview discards them.
    val descJson = """  {
    "class": "cohorts",
    "root": {
    "name": "top_level",
    "label": "Cohorts",
    "placeholder": "Cohorts",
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
          "name": "cohortsList",
          "label": "cohortsList",
          "placeholder": "cohortsList",
          "source": "cohortsList",
          "indexName": "rowId",
          "widgetType": "ListViewWidget",
          "events": {},
          "ui": {
            "main": [
              {
                "name": "CohortCard",
                "label": "",
                "placeholder": "CohortCard",
                "source": "[rowId]",
                "widgetType": "CohortCard",
                "events": {
                  "onClick": "nav: cohort_dashboard"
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
                      "name": "dateInitiated",
                      "label": "Initiated",
                      "placeholder": "Initiated",
                      "source": "dateInitiated",
                      "widgetType": "None",
                      "events": {}
                    },
                    {
                      "name": "members",
                      "label": "Membership",
                      "placeholder": "Membership",
                      "source": "members",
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
                      "label": "Session date",
                      "placeholder": "Session date",
                      "source": "sessionDate",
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
            "onClick": "nav: cohort"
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
            "onClick": "nav: home_screen"
          }
        }
      ]
        }
  }
}"""

    // 2) Parse descriptor and value with the IoModule gson
    val dynamicUiDesc = IoModule.gson().fromJson(descJson, DynamicUiDesc::class.java)
    // Gson's fromJson throws on malformed JSON, so a typo in either string stops the preview at
    // these two parses rather than later, when the model is built or drawn. Prop names must match
    // the descriptor's source fields exactly for the bindings to line up.
    val typedValue = IoModule.gson().fromJson(typedValueJson, TypedValue::class.java)

    // 3) Build the dynamic UI data model from the descriptor and value
    val rulesEngine = RulesEngine()
    // The model is built from the default StateInfo, so no earlier screen state affects what the
    // preview shows.
    val initialState = StateInfo.default()
    // The result is destructured into two parts, and only modelInfo is used below. The trailing
    // lambda passes every text and info the builder asks about to rulesEngine.inlineParse. The
    // same RulesEngine instance serves all of those calls.
    val (modelInfo, changes) = createOrUpdateDynamicUiDataModel(
        initialState,
        dynamicUiDesc,
        typedValue
    ) { text, info -> rulesEngine.inlineParse(text, info) }

    // Wrapping the panel in FrismKotlinTheme gives it the app's colors and typography, so the
    // preview matches the running app rather than the default Material look.
    FrismKotlinTheme {
        // The !! requires the builder to return a non-null modelInfo; if it returns null,
        // rendering throws here. Only the main section's dynamicUiDataModel is passed to the
        // panel. The trailing lambda is the event callback, which receives the clicks defined in
        // the descriptor, and it does nothing.
        DynamicPanel(modelInfo!!.main.dynamicUiDataModel) {
            // events are ignored in the preview
        }
    }
}
