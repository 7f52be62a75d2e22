/*
 * Renders a preview of an add-members screen for a cohort, built entirely from hard-coded JSON. A
 * data tree holds an empty query and three search results, each with a name and a random id. A
 * screen description lays out a search box, a spacer, a table bound to those results, a back icon
 * and a bottom navigation bar. The composable parses both with the Gson instance from IoModule and
 * merges them through createOrUpdateDynamicUiDataModel, starting from StateInfo.default(), with
 * text handed to a RulesEngine. It then draws the resulting main model with DynamicPanel inside
 * FrismKotlinTheme.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.previews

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
 * Nothing here is wrapped in remember, so every time the body runs it makes new ids, reparses both
 * documents and builds a new RulesEngine. The table rows can therefore show different ids after
 * each recomposition.
 */
@Composable
fun CohortAddMembersPreview() {
    // Mock data
    val randomId1 = UUID.randomUUID().toString().substring(0, 18)
    // A UUID string has 36 characters in 8-4-4-4-12 groups, so taking indices 0 to 17 keeps the
    // first three groups and both dashes between them, e.g. xxxxxxxx-xxxx-xxxx, and stops just
    // before the third dash.
    val randomId2 = UUID.randomUUID().toString().substring(0, 18)
    val randomId3 = UUID.randomUUID().toString().substring(0, 18)

    // The data tree is a TypedValue-shaped object whose props are queryString, for the search box,
    // and searchResult, a List of three objects with name and id. The ids are placed into the raw
    // string by Kotlin's $ templates. trimIndent strips the indentation the lines share.
    var json = """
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
                                    "value": "$randomId1"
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
                                    "value": "$randomId2"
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
                                    "value": "$randomId3"
                                }
                            ]
                        }
                    ]
                }
            ]
        }
    """.trimIndent()

    // The screen description's main list is read in order: a search widget whose source is
    // queryString, a spacer with defaultValue 15, then a TableWidget whose source is searchResult.
    // That table names its index rowId, and its row item uses the source "[rowId]". Each row has
    // two TableCell children reading name and id, plus a separate header pair. The back icon and
    // the three bottom items carry their onClick actions as plain "nav: ..." strings for the
    // dynamic layer to interpret.
    val model =
        """
{
  "class": "cohortAddMembers",
  "root": {
    "name": "top_level",
    "label": "Add Members",
    "placeholder": "Add Members",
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
        "name": "TableWidget",
        "label": "TableWidget",
        "placeholder": "TableWidget",
        "source": "searchResult",
        "indexName": "rowId",
        "widgetType": "TableWidget",
        "events": {},
        "ui": {
          "main": [
            {
              "name": "row",
              "label": "row",
              "placeholder": "row",
              "source": "[rowId]",
              "widgetType": "TableRowItemWidget",
              "events": {
              },
              "ui": {
                "main": [
                  {
                    "name": "name",
                    "label": "Name",
                    "placeholder": "Name",
                    "source": "name",
                    "widgetType": "TableCell",
                    "defaultValue": "Jane Doe",
                    "events": {}
                  },
                  {
                    "name": "clientId",
                    "label": "Client ID",
                    "placeholder": "Client ID",
                    "source": "id",
                    "widgetType": "TableCell",
                    "defaultValue": "000000000000327",
                    "events": {}
                  }
                ]
              }
            }
          ],
            "header": [
              {
                "name": "fullName",
                "label": "Full Name",
                "placeholder": "Full Name",
                "source": "fullname",
                "widgetType": "TableCell",
                "events": {}
              },
              {
                "name": "clientId",
                "label": "Client ID",
                "placeholder": "Client ID",
                "source": "clientId",
                "widgetType": "TableCell",
                "events": {}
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
              "onClick": "nav: cohort_enrolments"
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
                  "label": "Add",
                  "placeholder": "Add",
                  "widgetType": "None",
                  "defaultValue": "true",
                  "icon": "icons.Filled.Add",
                  "events": {
                    "onClick": "nav: cohort_enrolments #new(cohort_enrolments)"
                  }
                },
                {
                  "name": "bottomNavigationItem",
                  "label": "Register New",
                  "placeholder": "Register New",
                  "widgetType": "None",
                  "defaultValue": "true",
                  "icon": "icons.Filled.Person",
                  "events": {
                    "onClick": "nav: cohort_client"
                  }
                },
                {
                  "name": "bottomNavigationItem",
                  "label": "Cancel",
                  "placeholder": "Cancel",
                  "widgetType": "None",
                  "defaultValue": "false",
                  "icon": "icons.Filled.Clear",
                  "events": {
                    "onClick": "nav: cohort_enrolments"
                  }
                }
              ]
            }
          }
      ]
    }
  }
}
""".trimIndent()
    // The data tree becomes a TypedValue through the shared Gson instance. The !! in the call
    // below turns a null result from this parse into a NullPointerException.
    var jsonViewModel =
        IoModule.gson().fromJson(json, TypedValue::class.java)
    // The screen description is parsed into DynamicUiDesc with the same Gson instance, so both
    // documents go through the same adapters.
    var modelDataModel = IoModule.gson().fromJson(model, DynamicUiDesc::class.java)
    // A new engine is made here and is only reached through the callback passed below.
    var testRulesEngine = RulesEngine()
    // Only the first element of the returned pair is kept. The trailing lambda forwards each text
    // and its additional info to testRulesEngine.inlineParse and returns whatever that call
    // produces.
    val(uiState, _) = createOrUpdateDynamicUiDataModel(
        StateInfo.default(),
        modelDataModel,
        jsonViewModel!!
    ) { text, additionalInfo ->
        testRulesEngine.inlineParse(text, additionalInfo)
    }

    // The theme wraps the panel, so the dynamic widgets take their colours and typography from
    // FrismKotlinTheme.
    FrismKotlinTheme {
        // The !! throws if the merge gave back no state. Only the main section's dynamic model is
        // drawn, and the empty trailing lambda drops anything the panel passes back through it.
        DynamicPanel(uiState!!.main.dynamicUiDataModel) {
        }
    }
}
