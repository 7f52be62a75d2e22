/*
 * Draws the caseload screen in the Compose preview without a running app. It builds a dynamic UI
 * description and a sample search result from inline JSON and parses both with the app's Gson
 * instance. createOrUpdateDynamicUiDataModel merges them into a default StateInfo, using the rules
 * engine's inline parser. DynamicPanel then renders the merged model inside the app theme. The
 * steps must run in this order, because the panel reads the state that the merge produces.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.previews

import android.os.Build
import androidx.annotation.RequiresApi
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
 * The ARGB value 0xFFFFFFFF is opaque white, which gives the panel a plain backdrop in the preview
 * pane.
 */
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@RequiresApi(Build.VERSION_CODES.O)
@Composable
fun CaseloadPreview() {

    // These IDs are regenerated on every composition, so the Client ID column changes between
    // preview refreshes while the names stay the same.
    val johnDoeUUID = UUID.randomUUID()
    val jameBondUUID = UUID.randomUUID()
    val janeUUID = UUID.randomUUID()

    // The sample value follows the shape that descStr declares under "model": a queryString String
    // and a searchResult List whose Objects carry name and id props. The ${...} templates are
    // filled in by Kotlin before parsing. James Bond's id keeps only the first 18 of the UUID's 36
    // characters (8+1+4+1+4, the first three hyphen-separated groups), so that row's id is shorter
    // than the others.
    val searchResult = """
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
                                    "value": "John Doe Masmus Corello Obiato"
                                },
                                {
                                    "name": "id",
                                    "type": "String",
                                    "value": "${johnDoeUUID}"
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
                                    "value": "Jane"
                                },
                                {
                                    "name": "id",
                                    "type": "String",
                                    "value": "${janeUUID}"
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
                                    "value": "${jameBondUUID.toString().substring(0, 18)}"
                                }
                            ]
                        }
                    ]
                }
            ]
        }
    """.trimIndent()

    // Both strings are parsed with the Gson instance that IoModule provides, so DynamicUiDesc and
    // TypedValue are read with the same configuration the app uses.
    val gson = IoModule.gson()

    // The "model" section declares empty initial values. TableWidget binds to searchResult and
    // names each index rowId. Each row's "[rowId]" source selects one list element, and the row's
    // cells then bind "name" and "id" relative to that element. The header entries supply only
    // column labels. The defaultValue strings are used when a bound value is absent.
    val descStr = """      {
  "class": "caseload",
  "model": {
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
        "value": []
      }
    ]
  },
  "root": {
    "name": "top_level",
    "label": "Caseload",
    "placeholder": "Caseload",
    "widgetType": "TopLevelScreenWidget",
    "events": {},
    "ui": {
      "main": [
        {
          "name": "CustomSearchWidget",
          "label": "CustomSearchWidget",
          "placeholder": "Type your search",
          "source": "queryString",
          "widgetType": "CustomSearchWidget",
          "events": {
            "onClick": "assign: searchResult=#call(client.find,$)",
            "onChange": "update: queryString"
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
                "widgetType": "None",
                "events": {}
              },
              {
                "name": "clientId",
                "label": "Client ID",
                "placeholder": "Client ID",
                "widgetType": "None",
                "events": {}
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
            "onClick": "nav: client #new(client)"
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
            "onClick": "navback"
          }
        }
      ]
    }
  }
}"""
    // The description's own model has an empty searchResult, so the table rows come only from
    // typedSearchResult, passed to the merge below.
    val dynamicUiDesc = gson.fromJson(descStr, DynamicUiDesc::class.java)

    val typedSearchResult = gson.fromJson(searchResult, TypedValue::class.java)
    // A fresh RulesEngine is created on each composition; only its inlineParse is passed on, as a
    // function reference.
    val rulesEngine = RulesEngine()
    // The merge starts from StateInfo.default(), applies the description, and fills it with the
    // typed sample value. The preview uses only the first component of the result.
    val info = createOrUpdateDynamicUiDataModel(
        StateInfo.default(),
        dynamicUiDesc,
        typedSearchResult,
        inlineParse = rulesEngine::inlineParse
    )
    // The state is nullable. The !! below throws during preview rendering if the merge produced no
    // state.
    val state = info.first
    FrismKotlinTheme {
        // The submit lambda discards remodel, so interacting with the preview never changes what
        // it shows.
        DynamicPanel(
            dynamicUiDataModel =  state!!.main.dynamicUiDataModel,
            submit = { remodel ->

            }
        )
    }
}
