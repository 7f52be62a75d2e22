/*
 * Renders a Compose preview of a cohort dashboard built entirely from two inline JSON documents:
 * one holds typed data values, the other describes the widget tree that shows them. The layout is
 * parsed into a DynamicUiDesc and the data into a TypedValue, both with the Gson instance from
 * IoModule. Both then go, with a default StateInfo and the rules engine's inline parser, into
 * createOrUpdateDynamicUiDataModel. The main dynamic UI data model from that result is drawn by
 * DynamicPanel inside the app theme. The layout links to the data through its "source" fields,
 * which name props in the value document such as cohortDashboardCard and cohortEvents.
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
 * Takes no parameters, so the preview tooling can call it directly. Everything it needs is built
 * inside the body, and nothing is remembered, so each recomposition parses both documents again
 * and creates a new random key.
 */
@Composable
@Preview
fun CohortDashboardScreenWidgetPreview() {
    // Typed data tree: every Object node carries a type, a class and a props array, and each prop
    // has a name, a type and a value. Numbers and dates are written as JSON strings, for example
    // membership "3" and dateInitiated "1981-01-01", so their type tag is the only thing marking
    // them as Number or Date. The ${UUID.randomUUID()} template is expanded when the Kotlin string
    // is built, so uniqueId differs on every run. The cohortEvents List holds three Object items
    // under value rather than props, with attendance 3, 15 and 0 and status Active, Completed and
    // Revoked, giving three distinct list entries. trimIndent only strips the shared leading
    // indentation and does not change the parsed JSON.
    val value = """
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
                            { "name": "uniqueId", "type": "Key", "value": "${UUID.randomUUID()}" },
                            { "name": "program", "type": "String", "value": "DREAMS CSE Cohorts" },
                            { "name": "dateInitiated", "type": "Date", "value": "1981-01-01" },
                            { "name": "membership", "type": "Number", "value": "3" },
                            { "name": "status", "type": "String", "value": "Active" },
                            { "name": "nextSession", "type": "String", "value": "Condom distribution" },
                            { "name": "sessionDate", "type": "Date", "value": "1981-01-01" }
                        ]
                },
                {
                    "name": "cohortEvents",
                    "type": "List",
                    "value": [
                        {
                            "type": "Object",
                            "class": "",
                            "props": [
                                { "name": "name", "type": "String", "value": "CSE Session gcgh bkjvgh hjvcdytdug" },
                                { "name": "attendance", "type": "Number", "value": "3" },
                                { "name": "dateInitiated", "type": "Date", "value": "1981-01-01" },
                                { "name": "status", "type": "String", "value": "Active" }
                            ]
                        },
                        {
                            "type": "Object",
                            "class": "",
                            "props": [
                                { "name": "name", "type": "String", "value": "CSE" },
                                { "name": "attendance", "type": "Number", "value": "15" },
                                { "name": "dateInitiated", "type": "Date", "value": "1981-01-01" },
                                { "name": "status", "type": "String", "value": "Completed" }
                            ]
                        },
                        {
                            "type": "Object",
                            "class": "",
                            "props": [
                                { "name": "name", "type": "String", "value": "CSE" },
                                { "name": "attendance", "type": "Number", "value": "0" },
                                { "name": "dateInitiated", "type": "Date", "value": "1981-01-01" },
                                { "name": "status", "type": "String", "value": "Revoked" }
                            ]
                        }
                    ]
               }
            ]
        }
    """.trimIndent()

    // Layout tree, written as escaped concatenated lines. The root TopLevelScreenWidget has five
    // ui sections: main, floatingAction, leftTopIcons, rightTopIcons and bottomNavigation. In
    // main, the DashboardCard takes source cohortDashboardCard, and each of its eight children
    // names one prop of that object, from name to sessionDate. Two VerticalSpacerWidget entries
    // and a TitleWidget carry no source. The HorizontalCarouselWidget takes source cohortEvents
    // and declares indexName rowId. Its CarouselCard uses the bracketed source [rowId], which
    // repeats that index name, and its four children name props of each list item. For example,
    // attendance reads 3, 15 and 0 across the three events. Click actions are plain strings of the
    // form "nav: <route>", and entries with no actions keep an empty events object.
    val cohortDashboard = "{\n" +
            "  \"class\": \"cohortDashboard\",\n" +
            "  \"root\": {\n" +
            "    \"name\": \"top_level\",\n" +
            "    \"label\": \"Cohort Dashboard\",\n" +
            "    \"placeholder\": \"Cohort Dashboard\",\n" +
            "    \"widgetType\": \"TopLevelScreenWidget\",\n" +
            "    \"events\": {},\n" +
            "    \"ui\": {\n" +
            "      \"main\": [\n" +
            "        {\n" +
            "          \"name\": \"DashboardCard\",\n" +
            "          \"label\": \"DashboardCard\",\n" +
            "          \"placeholder\": \"DashboardCard\",\n" +
            "          \"source\":\"cohortDashboardCard\",\n" +
            "          \"widgetType\": \"DashboardCard\",\n" +
            "          \"events\": {},\n" +
            "          \"ui\": {\n" +
            "            \"main\": [\n" +
            "              {\n" +
            "                \"name\": \"name\",\n" +
            "                \"label\": \"Name\",\n" +
            "                \"placeholder\": \"Name\",\n" +
            "                \"source\": \"name\",\n" +
            "                \"widgetType\": \"None\",\n" +
            "                \"events\": {}\n" +
            "              },\n" +
            "              {\n" +
            "                \"name\": \"uniqueId\",\n" +
            "                \"label\": \"Unique ID\",\n" +
            "                \"placeholder\": \"Unique ID\",\n" +
            "                \"source\": \"uniqueId\",\n" +
            "                \"widgetType\": \"None\",\n" +
            "                \"events\": {}\n" +
            "              },\n" +
            "              {\n" +
            "                \"name\": \"program\",\n" +
            "                \"label\": \"Program\",\n" +
            "                \"placeholder\": \"Program\",\n" +
            "                \"source\": \"program\",\n" +
            "                \"widgetType\": \"None\",\n" +
            "                \"events\": {}\n" +
            "              },\n" +
            "              {\n" +
            "                \"name\": \"dateInitiated\",\n" +
            "                \"label\": \"Date Initiated\",\n" +
            "                \"placeholder\": \"Date Initiated\",\n" +
            "                \"source\": \"dateInitiated\",\n" +
            "                \"widgetType\": \"None\",\n" +
            "                \"events\": {}\n" +
            "              },\n" +
            "              {\n" +
            "                \"name\": \"membership\",\n" +
            "                \"label\": \"Membership\",\n" +
            "                \"placeholder\": \"Membership\",\n" +
            "                \"source\": \"membership\",\n" +
            "                \"widgetType\": \"None\",\n" +
            "                \"events\": {}\n" +
            "              },\n" +
            "              {\n" +
            "                \"name\": \"status\",\n" +
            "                \"label\": \"Status\",\n" +
            "                \"placeholder\": \"Status\",\n" +
            "                \"source\": \"status\",\n" +
            "                \"widgetType\": \"None\",\n" +
            "                \"events\": {}\n" +
            "              },\n" +
            "              {\n" +
            "                \"name\": \"nextSession\",\n" +
            "                \"label\": \"Next Session\",\n" +
            "                \"placeholder\": \"Next Session\",\n" +
            "                \"source\": \"nextSession\",\n" +
            "                \"widgetType\": \"None\",\n" +
            "                \"events\": {}\n" +
            "              },\n" +
            "              {\n" +
            "                \"name\": \"sessionDate\",\n" +
            "                \"label\": \"Session Date\",\n" +
            "                \"placeholder\": \"Session Date\",\n" +
            "                \"source\": \"sessionDate\",\n" +
            "                \"widgetType\": \"None\",\n" +
            "                \"events\": {}\n" +
            "              }\n" +
            "            ]\n" +
            "          }\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"VerticalSpacerWidget\",\n" +
            "          \"label\": \"VerticalSpacerWidget\",\n" +
            "          \"placeholder\": \"VerticalSpacerWidget\",\n" +
            "          \"widgetType\": \"VerticalSpacerWidget\",\n" +
            "          \"events\": {}\n" +
            "        },\n" +
            "         {\n" +
            "          \"name\": \"TitleWidget\",\n" +
            "          \"label\": \"Scheduled Events\",\n" +
            "          \"placeholder\": \"Scheduled Events\",\n" +
            "          \"widgetType\": \"TitleWidget\",\n" +
            "          \"events\": {}\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"VerticalSpacerWidget\",\n" +
            "          \"label\": \"VerticalSpacerWidget\",\n" +
            "          \"placeholder\": \"VerticalSpacerWidget\",\n" +
            "          \"widgetType\": \"VerticalSpacerWidget\",\n" +
            "          \"events\": {}\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"HorizontalCarouselWidget\",\n" +
            "          \"label\": \"HorizontalCarouselWidget\",\n" +
            "          \"placeholder\": \"HorizontalCarouselWidget\",\n" +
            "          \"source\": \"cohortEvents\",\n" +
            "          \"indexName\": \"rowId\",\n" +
            "          \"widgetType\": \"HorizontalCarouselWidget\",\n" +
            "          \"events\": {},\n" +
            "          \"ui\": {\n" +
            "            \"main\": [\n" +
            "              {\n" +
            "                \"name\": \"CarouselCard\",\n" +
            "                \"label\": \"CarouselCard\",\n" +
            "                \"placeholder\": \"CarouselCard\",\n" +
            "                \"source\": \"[rowId]\",\n" +
            "                \"widgetType\": \"CarouselCard\",\n" +
            "                \"events\": {\n" +
            "                   \"onClick\": \"nav: cohort_event\"\n" +
            "                },\n" +
            "                \"ui\": {\n" +
            "                  \"main\": [\n" +
            "                    {\n" +
            "                      \"name\": \"name\",\n" +
            "                      \"label\": \"name\",\n" +
            "                      \"placeholder\": \"name\",\n" +
            "                      \"source\": \"name\",\n" +
            "                      \"widgetType\": \"None\",\n" +
            "                      \"events\": {}\n" +
            "                    },\n" +
            "                     {\n" +
            "                      \"name\": \"attendance\",\n" +
            "                      \"label\": \"Attendance\",\n" +
            "                      \"placeholder\": \"Attendance\",\n" +
            "                      \"source\": \"attendance\",\n" +
            "                      \"widgetType\": \"None\",\n" +
            "                      \"events\": {}\n" +
            "                    },\n" +
            "                    {\n" +
            "                      \"name\": \"dateInitiated\",\n" +
            "                      \"label\": \"Date Initiated\",\n" +
            "                      \"placeholder\": \"Date Initiated\",\n" +
            "                      \"source\": \"dateInitiated\",\n" +
            "                      \"widgetType\": \"None\",\n" +
            "                      \"events\": {}\n" +
            "                    },\n" +
            "                    {\n" +
            "                      \"name\": \"status\",\n" +
            "                      \"label\": \"Status\",\n" +
            "                      \"placeholder\": \"Status\",\n" +
            "                      \"source\": \"status\",\n" +
            "                      \"widgetType\": \"None\",\n" +
            "                      \"events\": {}\n" +
            "                    }\n" +
            "                  ]\n" +
            "                }\n" +
            "              }\n" +
            "            ]\n" +
            "          }\n" +
            "        }\n" +
            "      ],\n" +
            "      \"floatingAction\": [\n" +
            "        {\n" +
            "          \"name\": \"floatIcon\",\n" +
            "          \"label\": \"floatIcon\",\n" +
            "          \"placeholder\": \"floatIcon\",\n" +
            "          \"widgetType\": \"FloatingActionButtonWidget\",\n" +
            "          \"icon\": \"icons.Filled.DateRange\",\n" +
            "          \"events\": {\n" +
            "             \"onClick\": \"nav: cohort_session\"\n" +
            "          }\n" +
            "        }\n" +
            "      ],\n" +
            "      \"leftTopIcons\": [\n" +
            "        {\n" +
            "          \"name\": \"topIcon\",\n" +
            "          \"label\": \"topIcon\",\n" +
            "          \"placeholder\": \"topIcon\",\n" +
            "          \"widgetType\": \"None\",\n" +
            "          \"icon\": \"icons.Filled.ArrowBack\",\n" +
            "          \"events\": {\n" +
            "            \"onClick\": \"nav: cohorts\"\n" +
            "          }\n" +
            "        }\n" +
            "      ],\n" +
            "      \"rightTopIcons\": [\n" +
            "        {\n" +
            "          \"name\": \"topIcon\",\n" +
            "          \"label\": \"topIcon\",\n" +
            "          \"placeholder\": \"topIcon\",\n" +
            "          \"widgetType\": \"None\",\n" +
            "          \"icon\": \"icons.Filled.Edit\",\n" +
            "          \"events\": {\n" +
            "            \"onClick\": \"nav: cohort_edit\"\n" +
            "          }\n" +
            "        }\n" +
            "      ],\n" +
            "       \"bottomNavigation\": [\n" +
            "        {\n" +
            "          \"name\": \"bottomNavigation\",\n" +
            "          \"label\": \"bottomNavigation\",\n" +
            "          \"placeholder\": \"bottomNavigation\",\n" +
            "          \"widgetType\": \"BottomNavigationWidget\",\n" +
            "          \"events\": {},\n" +
            "          \"ui\": {\n" +
            "            \"main\": [\n" +
            "              {\n" +
            "                \"name\": \"bottomNavigationItem\",\n" +
            "                \"label\": \"Home\",\n" +
            "                \"placeholder\": \"Home\",\n" +
            "                \"widgetType\": \"None\",\n" +
            "                \"icon\": \"icons.Filled.Home\",\n" +
            "                \"events\": {\n" +
            "                  \"onClick\": \"nav: cohort_dashboard\"\n" +
            "                }\n" +
            "              },\n" +
            "              {\n" +
            "                \"name\": \"bottomNavigationItem\",\n" +
            "                \"label\": \"Enrollments\",\n" +
            "                \"placeholder\": \"Enrollments\",\n" +
            "                \"widgetType\": \"None\",\n" +
            "                \"icon\": \"icons.Filled.Person\",\n" +
            "                \"events\": {\n" +
            "                  \"onClick\": \"nav: cohort_enrolments\"\n" +
            "                }\n" +
            "              }\n" +
            "            ]\n" +
            "          }\n" +
            "        }\n" +
            "      ]\n" +
            "    }\n" +
            "  }\n" +
            "}"
    // Layout parsing happens first and is independent of the data. Any JSON syntax error in the
    // concatenated string surfaces here as a Gson parse exception at preview time, before anything
    // is drawn. A key that DynamicUiDesc does not declare does not cause that exception: Gson's
    // reflective adapter skips unknown JSON keys silently.
    val desc = IoModule.gson().fromJson(cohortDashboard, DynamicUiDesc::class.java)

    // The result is used with !! at the call below, so a null parse result would throw a
    // NullPointerException there rather than produce an empty dashboard.
    val jsonValue = IoModule.gson().fromJson(value, TypedValue::class.java)
    // A fresh RulesEngine is built on every composition. Of that engine, only its inlineParse
    // method is passed on, as a bound function reference.
    val rulesEngine = RulesEngine()
    // Builds the data model from three inputs: the default StateInfo instead of any held state,
    // the parsed layout and the parsed values. The call returns a value destructured into info and
    // changed, and only info is read below.
    val (info, changed) = createOrUpdateDynamicUiDataModel(
        StateInfo.default(),
        desc,
        jsonValue!!,
        inlineParse = rulesEngine::inlineParse,
        )

    // The panel is wrapped in FrismKotlinTheme, so it is drawn with the app's theme rather than
    // the Compose defaults.
    FrismKotlinTheme {
        // info!! throws if the builder returned no state. DynamicPanel receives the model for the
        // main section, and the empty lambda is passed as its second positional argument, so that
        // callback does nothing in this preview.
        DynamicPanel(dynamicUiDataModel = info!!.main.dynamicUiDataModel,{})
    }
}
