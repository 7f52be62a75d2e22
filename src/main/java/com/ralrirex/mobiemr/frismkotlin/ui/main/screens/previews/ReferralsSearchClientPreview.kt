/*
 * Renders a design-time preview of a client search screen built entirely from inline data. Two
 * JSON texts supply the input: a view model with an empty query and three sample clients, and a
 * screen descriptor that lays out a search box, a spacer, a results table bound to that client
 * list, a back icon and three bottom navigation items. Both texts are parsed with the shared Gson
 * instance from IoModule. createOrUpdateDynamicUiDataModel then merges them, using the rules
 * engine's inline parser, and DynamicPanel draws the result inside the app theme. Each step
 * consumes the previous step's output, so parsing must come before the merge and the merge before
 * drawing.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.previews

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
 * Marks the function as a Compose preview drawn on a background, and it takes no parameters, as a
 * preview entry point must, so all its inputs are built inside the body.
 */
@Preview(showBackground = true)
@Composable
fun ReferralsSearchClientPreview() {
    // A UUID string has 36 characters in 8-4-4-4-12 hex groups, so substring(0, 18) keeps the
    // first three groups and their two hyphens, turning 123e4567-e89b-12d3-a456-426614174000 into
    // 123e4567-e89b-12d3. Nothing remembers these values, so every run of this function draws
    // fresh ids.
    val id1 = UUID.randomUUID().toString().substring(0, 18)
    // Truncated the same way as id1, giving the second sample client its own random id.
    val id2 = UUID.randomUUID().toString().substring(0, 18)
    // Third random id, for the last of the three sample rows.
    val id3 = UUID.randomUUID().toString().substring(0, 18)

    // The view model is a TypedValue tree in which each node has a type, a class and a list of
    // named props. queryString starts empty and is the value the search widget binds to through
    // its source. searchResult is a List of three Object entries, and each entry carries name and
    // id props that match the source keys of the table cells in the descriptor. $id1, $id2 and
    // $id3 are Kotlin string templates, which raw strings still interpolate, and trimIndent strips
    // the common leading whitespace before parsing.
    val cohortViewModelJson =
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
                    "name": "searchResult",
                    "type": "List",
                    "value": [
                        {
                            "type": Object,
                            "class": "",
                            "props": [
                                {
                                    "name": "name",
                                    "type": "String",
                                    "value": "John Doe"
                                },
                                {
                                    "name": "id",
                                    "type": "String",
                                    "value": "$id1"
                                }
                            ]
                        },
                        {   
                            "type": Object,
                            "class": "",
                            "props": [
                                {
                                    "name": "name",
                                    "type": "String",
                                    "value": "Jane Doe"
                                },
                                {
                                    "name": "id",
                                    "type": "String",
                                    "value": "$id2"
                                }
                            ]
                        },
                        {   
                            "type": Object,
                            "class": "",
                            "props": [
                                {
                                    "name": "name",
                                    "type": "String",
                                    "value": "James Bond"
                                },
                                {
                                    "name": "id",
                                    "type": "String",
                                    "value": "$id3"
                                }
                            ]
                        }
                    ]
                }
            ]
        }
    """.trimIndent()

    // Each widget in the descriptor has a name, label, placeholder, widgetType and events map,
    // with children nested under ui. Widgets reach the model through source: the search box reads
    // queryString and the table reads searchResult. The row's source is the table's indexName,
    // rowId, wrapped in brackets, and its cells use the keys name and id that every searchResult
    // entry has. The header list sits beside main in the table's ui and gives the column titles.
    // The spacer's defaultValue and the button flags are strings, not numbers or booleans.
    val cohortDesc =
        "{\n" +
        "  \"class\": \"referralsSearchClient\",\n" +
        "  \"root\": {\n" +
        "    \"name\": \"top_level\",\n" +
        "    \"label\": \"Search Client\",\n" +
        "    \"placeholder\": \"Search Client\",\n" +
        "    \"widgetType\": \"TopLevelScreenWidget\",\n" +
        "    \"events\": {},\n" +
        "    \"ui\": {\n" +
        "      \"main\": [\n" +
        "        {\n" +
        "          \"name\": \"CustomSearchWidget\",\n" +
        "          \"label\": \"CustomSearchWidget\",\n" +
        "          \"placeholder\": \"Type your search\",\n" +
        "          \"widgetType\": \"CustomSearchWidget\",\n" +
        "          \"source\": \"queryString\",\n" +
        "          \"events\": {}\n" +
        "        },\n" +
        "        {\n" +
        "          \"name\": \"VerticalSpacerWidget\",\n" +
        "          \"label\": \"VerticalSpacerWidget\",\n" +
        "          \"placeholder\": \"VerticalSpacerWidget\",\n" +
        "          \"widgetType\": \"VerticalSpacerWidget\",\n" +
        "          \"defaultValue\": \"15\",\n" +
        "          \"events\": {}\n" +
        "        },\n" +
        "        \n" +
        "      {\n" +
        "        \"name\": \"TableWidget\",\n" +
        "        \"label\": \"TableWidget\",\n" +
        "        \"placeholder\": \"TableWidget\",\n" +
        "        \"source\": \"searchResult\",\n" +
        "        \"indexName\": \"rowId\",\n" +
        "        \"widgetType\": \"TableWidget\",\n" +
        "        \"events\": {},\n" +
        "        \"ui\": {\n" +
        "          \"main\": [\n" +
        "            {\n" +
        "              \"name\": \"row\",\n" +
        "              \"label\": \"row\",\n" +
        "              \"placeholder\": \"row\",\n" +
        "              \"source\": \"[rowId]\",\n" +
        "              \"widgetType\": \"TableRowItemWidget\",\n" +
        "              \"events\": {\n" +
        "              },\n" +
        "              \"ui\": {\n" +
        "                \"main\": [\n" +
        "                  {\n" +
        "                    \"name\": \"name\",\n" +
        "                    \"label\": \"Name\",\n" +
        "                    \"placeholder\": \"Name\",\n" +
        "                    \"source\": \"name\",\n" +
        "                    \"widgetType\": \"TableCell\",\n" +
        "                    \"defaultValue\": \"Jane Doe\",\n" +
        "                    \"events\": {}\n" +
        "                  },\n" +
        "                  {\n" +
        "                    \"name\": \"clientId\",\n" +
        "                    \"label\": \"Client ID\",\n" +
        "                    \"placeholder\": \"Client ID\",\n" +
        "                    \"source\": \"id\",\n" +
        "                    \"widgetType\": \"TableCell\",\n" +
        "                    \"defaultValue\": \"000000000000327\",\n" +
        "                    \"events\": {}\n" +
        "                  }\n" +
        "                ]\n" +
        "              }\n" +
        "            }\n" +
        "          ],\n" +
        "            \"header\": [\n" +
        "              {\n" +
        "                \"name\": \"fullName\",\n" +
        "                \"label\": \"Full Name\",\n" +
        "                \"placeholder\": \"Full Name\",\n" +
        "                \"source\": \"fullname\",\n" +
        "                \"widgetType\": \"TableCell\",\n" +
        "                \"events\": {}\n" +
        "              },\n" +
        "              {\n" +
        "                \"name\": \"clientId\",\n" +
        "                \"label\": \"Client ID\",\n" +
        "                \"placeholder\": \"Client ID\",\n" +
        "                \"source\": \"clientId\",\n" +
        "                \"widgetType\": \"TableCell\",\n" +
        "                \"events\": {}\n" +
        "              }\n" +
        "            ]\n" +
        "          }\n" +
        "        }\n" +
        "      ],\n" +
        "      \"leftTopIcons\": [\n" +
        "          {\n" +
        "            \"name\": \"topIcon\",\n" +
        "            \"label\": \"topIcon\",\n" +
        "            \"placeholder\": \"topIcon\",\n" +
        "            \"widgetType\": \"None\",\n" +
        "            \"icon\": \"icons.Filled.ArrowBack\",\n" +
        "            \"events\": {\n" +
        "              \"onClick\": \"nav: cohort_enrolments\"\n" +
        "            }\n" +
        "          }\n" +
        "      ],\n" +
        "      \"bottomNavigation\": [\n" +
        "          {\n" +
        "            \"name\": \"bottomNavigation\",\n" +
        "            \"label\": \"bottomNavigation\",\n" +
        "            \"placeholder\": \"bottomNavigation\",\n" +
        "            \"widgetType\": \"BottomNavigationWidget\",\n" +
        "            \"events\": {},\n" +
        "            \"ui\": {\n" +
        "              \"main\": [\n" +
        "                {\n" +
        "                  \"name\": \"bottomNavigationItem\",\n" +
        "                  \"label\": \"Cancel\",\n" +
        "                  \"placeholder\": \"Cancel\",\n" +
        "                  \"widgetType\": \"None\",\n" +
        "                  \"defaultValue\": \"false\",\n" +
        "                  \"icon\": \"icons.Filled.Clear\",\n" +
        "                  \"events\": {\n" +
        "                    \"onClick\": \"nav: outward_referrals\"\n" +
        "                  }\n" +
        "                },\n" +
        "                {\n" +
        "                  \"name\": \"bottomNavigationItem\",\n" +
        "                  \"label\": \"Register New\",\n" +
        "                  \"placeholder\": \"Register New\",\n" +
        "                  \"widgetType\": \"None\",\n" +
        "                  \"defaultValue\": \"true\",\n" +
        "                  \"icon\": \"icons.Filled.Person\",\n" +
        "                  \"events\": {\n" +
        "                    \"onClick\": \"nav: referral_client #new(client)\"\n" +
        "                  }\n" +
        "                },\n" +
        "                {\n" +
        "                  \"name\": \"bottomNavigationItem\",\n" +
        "                  \"label\": \"Refer\",\n" +
        "                  \"placeholder\": \"Refer\",\n" +
        "                  \"widgetType\": \"None\",\n" +
        "                  \"defaultValue\": \"true\",\n" +
        "                  \"icon\": \"icons.Filled.Add\",\n" +
        "                  \"events\": {\n" +
        "                    \"onClick\": \"nav: referral_new #new(referral)\"\n" +
        "                  }\n" +
        "                }\n" +
        "              ]\n" +
        "            }\n" +
        "          }\n" +
        "      ]\n" +
        "    }\n" +
        "  }\n" +
        "}"

    // Gson maps the descriptor text onto DynamicUiDesc by field name. This object only describes
    // layout, bindings and events, and it holds no data values.
    val dynamicUi = IoModule.gson().fromJson(cohortDesc, DynamicUiDesc::class.java)
    // The data side is parsed separately into a TypedValue, so the layout and the data can change
    // independently. Gson returns null for empty input, and the later !! would then throw a
    // NullPointerException.
    val viewModel = IoModule.gson().fromJson(cohortViewModelJson, TypedValue::class.java)
    // A fresh engine with no prior state. Only its inlineParse method is used below, passed as a
    // bound function reference, so every inline expression found during the merge is parsed by
    // this one instance.
    val rulesEngine = RulesEngine()

    // This must run after both parses. It joins the layout with the data and returns the new state
    // together with the values it resolved. Starting from StateInfo.default() means no earlier
    // screen state carries over.
    val (stateInfo, values) =
        createOrUpdateDynamicUiDataModel(
            stateInfo = StateInfo.default(),
            dynamicUiDesc = dynamicUi,
            model = viewModel!!,
            inlineParse = rulesEngine::inlineParse,
        )

    // Wraps the panel in the app theme so the preview picks up the same colours and typography the
    // composables get at runtime.
    FrismKotlinTheme {
        // Only the dynamicUiDataModel of the main part of the merged state is drawn. The !! throws
        // if the merge produced no state. submit is an empty lambda, so in this preview any submit
        // call made by the panel does nothing.
        DynamicPanel(
            dynamicUiDataModel = stateInfo!!.main.dynamicUiDataModel,
            submit = {},
        )
    }
}
