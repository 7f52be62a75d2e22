/*
 * Builds a Compose preview of a cohort event attendance screen from two JSON texts: one holds a
 * typed data tree and the other describes a widget tree. Both texts are parsed with the shared
 * Gson from IoModule. The results go, with a default StateInfo, to
 * createOrUpdateDynamicUiDataModel, whose parser callback sends text to a RulesEngine.
 * DynamicPanel then draws the main data model of the returned state inside the app theme. Parsing
 * and building the state must finish first, because DynamicPanel needs their result as its input.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.cohort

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
 * Compose tooling renders this function in the IDE preview pane, and a preview function like this
 * takes no parameters, so every input is built inside the body instead of being passed in.
 */
@Preview
@Composable
fun CohortEventAttendancePreview() {
    // A fresh random UUID is made on each render, so the client ids in the preview differ every
    // time. They are written into the data through raw-string interpolation of their toString
    // form.
    val clientId1 = UUID.randomUUID()
    // A second id keeps the two participant rows from sharing a key value.
    val clientId2 = UUID.randomUUID()
    // Each node in this data tree carries a name and a type, and then either props (for an Object)
    // or value (for a List or a scalar). Scalars are all stored as strings, even Boolean "true"
    // and Number "2". The list items are Objects without names, and each one nests a client Object
    // beside its own fields. trimIndent only strips the shared leading whitespace, so the JSON
    // content does not change.
    val data = """
        {
            "type": "Object",
            "class": "",
            "props": [  
                {
                    "name": "eventDashboardCard",
                    "type": "Object",
                    "class": "",
                    "props": [
                        { "name": "name", "type": "String", "value": "Murambinda Growt point" },
                        { "name": "event", "type": "String", "value": "CSE Session" },
                        { "name": "sessionDate", "type": "Date", "value": "1981-01-01" }
                    ]
                },
                {
                    "name": "participantList",
                    "type": "List",
                    "value": [
                        {
                            "type": "Object",
                            "class": "",
                            "props": [
                                {
                                    "name": "client",
                                    "type": "Object",
                                    "class": "",
                                    "props": [
                                        { "name": "name", "type": "String", "value": "John Doe" },
                                        { "name": "clientId", "type": "Key", "value": "$clientId1" }
                                    ]
                                },
                                { "name": "markRegister", "type": "Boolean", "value": "true" },
                                { "name": "condomsDistributed", "type": "Number", "value": "2" }
                            ]
                        },
                        {
                            "type": "Object",
                            "class": "",
                            "props": [
                                {
                                    "name": "client",
                                    "type": "Object",
                                    "class": "",
                                    "props": [
                                        { "name": "name", "type": "String", "value": "Mary Doe" },
                                        { "name": "clientId", "type": "Key", "value": "$clientId2" }
                                    ]
                                },
                                { "name": "markRegister", "type": "Boolean", "value": "false" },
                                { "name": "condomsDistributed", "type": "Number", "value": "5" }
                            ]
                        }
                    ]
               }
            ]
        }
    """.trimIndent()

    // The widget tree's source fields match property names in the data above: eventDashboardCard
    // and participantList at the top, then name, event, client and so on further down. The
    // ListViewWidget declares indexName "rowId", and its child uses source "[rowId]" with that
    // same name in brackets. The spacers take their size from defaultValue "15", and their string
    // form is left for the widgets to read. Event handlers are plain strings with a prefix before
    // a colon, such as update or nav. In the Save item, ${'$'} is how a raw string emits a literal
    // dollar sign, so the stored text becomes "#save($)" and the dollar is not taken as a
    // template.
    val dynamicUiDesc = IoModule.gson()
        .fromJson("""  {
    "class": "cohortEventAttendance",
    "root": {
    "name": "top_level",
    "label": "Attendance",
    "placeholder": "Cohort Event Attendance",
    "widgetType": "TopLevelScreenWidget",
    "events": {},
    "ui": {
      "main": [
       {
          "name": "DashboardCard",
          "label": "DashboardCard",
          "placeholder": "DashboardCard",
          "source": "eventDashboardCard",
          "widgetType": "DashboardCard",
          "events": {},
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
                "name": "event",
                "label": "Session",
                "placeholder": "Session",
                "source": "event",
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
          "name": "TitleWidget",
          "label": "Mark Attendance",
          "placeholder": "Mark Attendance",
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
          "name": "participantList",
          "label": "participantList",
          "placeholder": "participantList",
          "source": "participantList",
          "indexName": "rowId",
          "widgetType": "ListViewWidget",
          "events": {},
          "ui": {
            "main": [
                
                {
                "name": "AttendancePanelWidget",
                "label": "AttendancePanelWidget",
                "placeholder": "AttendancePanelWidget",
                "source": "[rowId]",
                "widgetType": "AttendancePanelWidget",
                "events": {},
                "ui": {
                  "main": [
                      {
                        "name": "UserClientCard",
                        "label": "UserClientCard",
                        "placeholder": "UserClientCard",
                        "source": "client",
                        "widgetType": "UserClientCard",
                        "events": {},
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
                              "name": "clientId",
                              "label": "Client ID",
                              "placeholder": "Client ID",
                              "source": "clientId",
                              "widgetType": "None",
                              "events": {}
                            }
                          ]
                        }
                      },
                    {
                      "name": "markRegister",
                      "source": "markRegister",
                      "label": "Mark Register",
                      "placeholder": "Mark Register",
                      "widgetType": "CustomCheckField",
                      "events": {}
                    },
                    {
                      "name": "condomsDistributed",
                      "source": "condomsDistributed",
                      "label": "Condoms Distributed",
                      "placeholder": "Condoms Distributed",
                      "widgetType": "UiNumber",
                      "events": {
                        "onChange": "update: condomsDistributed"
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
            "onClick": "nav: cohort_event"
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
                    "label": "Cancel",
                    "placeholder": "Cancel",
                    "widgetType": "None",
                    "defaultValue": "false",
                    "icon": "icons.Filled.Clear",
                    "events": {
                      "onClick": "nav: cohort_event"
                    }
                  },
              {
                "name": "bottomNavigationItem",
                "label": "Save",
                "placeholder": "Save",
                "widgetType": "None",
                "defaultValue": "true",
                "icon": "icons.Filled.Save",
                "events": {
                  "onClick": "nav: cohort_dashboard #save(${'$'})"
                }
              }
             
            ]
          }
        }
      ]
    }
  }
}""", DynamicUiDesc::class.java)

    // The same Gson instance turns the data text into a TypedValue tree. Gson's fromJson throws
    // JsonSyntaxException on malformed JSON, so a broken edit to either text above makes the
    // preview fail to render.
    val rootModel = IoModule.gson().fromJson(data, TypedValue::class.java)
    // A fresh engine is created on each render, and it is reached only through the parser lambda
    // passed below.
    val engine = RulesEngine()
    // The default StateInfo is the starting state, and createOrUpdateDynamicUiDataModel returns a
    // new one built from it.
    val stateInfo = StateInfo.default()

    // The two optional parameters between the value and the parser keep their defaults
    val (newStateInfo, requireComponentList) = createOrUpdateDynamicUiDataModel(
        stateInfo,
        dynamicUiDesc,
        rootModel
    ) { text, additionalInfo -> engine.inlineParse(text, additionalInfo) }

    // The theme wraps the panel so that its colors and typography apply in the preview, as they
    // would in the app.
    FrismKotlinTheme() {
        // The !! throws NullPointerException if the builder returned a null state, which stops the
        // preview instead of drawing an empty panel. Only the main part of the state is drawn
        // here. Because the trailing lambda is empty, nothing runs when DynamicPanel invokes it.
        DynamicPanel(newStateInfo!!.main.dynamicUiDataModel) {
        }
    }
}
