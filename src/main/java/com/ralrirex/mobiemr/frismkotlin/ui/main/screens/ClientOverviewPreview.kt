/*
 * Builds a static Compose preview of a client overview screen without a running app or data
 * source. It parses two inline JSON strings with the shared Gson instance: one describes the
 * screen layout and one carries the client record. It then merges both into a default StateInfo
 * through createOrUpdateDynamicUiDataModel and renders the resulting model with DynamicPanel
 * inside the app theme. The steps must run in that order, because DynamicPanel reads the model
 * that the merge step returns rather than the parsed JSON.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens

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
 * Preview functions are rendered by the IDE tooling, so this one takes no parameters and builds
 * every input itself. Each recomposition reparses both strings and rebuilds the state from
 * scratch.
 */
@Preview
@Composable
fun ClientOverviewPreview() {
    // The data message is a nested TypedValue tree: a root Object whose single prop,
    // dashboardCard, is itself an Object holding typed leaf values. All leaf values are written as
    // JSON strings, including the Number and Date ones, so any conversion depends on the type tag
    // and not on the JSON token kind. The id is interpolated from UUID.randomUUID(), so each
    // render produces a different key. trimIndent strips the shared leading indentation and the
    // blank first and last lines, which does not change the parsed JSON.
    val trimmedMessageString = """
        {
            "type": "Object",
            "class": "",
            "props": [   
                 {
                    "name": "dashboardCard",
                    "type": "Object",
                    "class": "",
                    "props": [
                            { 
                                "name": "id", 
                                "type": "Key", 
                                "value": "${UUID.randomUUID()}" 
                            },
                            { 
                                "name": "name", 
                                "type": "String", 
                                "value": "John" 
                            },
                            { 
                                "name": "surname", 
                                "type": "String", 
                                "value": "Doe" 
                            },
                            { 
                                "name": "dateOfBirth", 
                                "type": "Date", 
                                "value": "1990-01-01" 
                            },
                            { 
                                "name": "age", 
                                "type": "Number", 
                                "value": "34" 
                            },
                            { 
                                "name": "sexAtBirth", 
                                "type": "String", 
                                "value": "Male" 
                            },
                            { 
                                "name": "multipleBirth", 
                                "type": "String", 
                                "value": "Yes"
                            },
                            { 
                                "name": "birthOrder", 
                                "type": "Number", 
                                "value": "2" 
                            },
                            { 
                                "name": "districtOfBirth", 
                                "type": "String", 
                                "value": "Mutare" 
                            },
                            { 
                                "name": "genderIdentity", 
                                "type": "String", 
                                "value": "Male" 
                            },
                            { 
                                "name": "mothersFirstName", 
                                "type": "String", 
                                "value": "Jane" 
                            },
                            { 
                                "name": "nationalIdNumber", 
                                "type": "String", 
                                "value": "24-3382292 X 24" 
                            },
                            { 
                                "name": "clientOkWithTelephoneContact", 
                                "type": "String", 
                                "value": "Yes" 
                            },
                            { 
                                "name": "telephoneNumber", 
                                "type": "String", 
                                "value": "+263000000000" 
                            },
                            { 
                                "name": "uic", 
                                "type": "String", 
                                "value": "029JSDUIS" 
                            }
                    ]
                }
            ]
        }
    """.trimIndent()

    // The layout description names the screen class and a root TopLevelScreenWidget whose ui
    // sections are main, leftTopIcons and bottomNavigation. Each source field uses the same name
    // as a prop in the message. For example, the DashboardCard reads dashboardCard, and its child
    // clientId reads the Key prop id rather than a prop called clientId. Children with widgetType
    // None carry only a label and a source. Events are plain strings, such as the onClick
    // navigation commands, and are handed to the rules engine's parser instead of being read here.
    val jsonString = """
{
  "class": "clientOverview",
  "root": {
    "name": "top_level",
    "label": "Client Details Overview",
    "placeholder": "Client Details Overview",
    "widgetType": "TopLevelScreenWidget",
    "events": {},
    "ui": {
      "main": [
        {
      "name":"DashboardCard",
      "label":"DashboardCard",
      "placeholder":"DashboardCard",
      "source":"dashboardCard",
      "widgetType":"DashboardCard",
      "events":{},
      "ui":{
        "main":[
          {
            "name":"name",
            "label":"Name",
            "placeholder":"Name",
            "source":"name",
            "widgetType":"None",
            "events":{}
          },
          {
            "name":"surname",
            "label":"Surname",
            "placeholder":"Surname",
            "source":"surname",
            "widgetType":"None",
            "events":{}
          },
          {
            "name":"clientId",
            "label":"Client ID",
            "placeholder":"Client ID",
            "source":"id",
            "widgetType":"None",
            "events":{}
          },
          {
            "name":"dob",
            "label":"Date of Birth",
            "placeholder":"Date of Birth",
            "source":"dateOfBirth",
            "widgetType":"None",
            "events":{}
          },
          {
            "name":"age",
            "label":"Age",
            "placeholder":"Age",
            "source":"age",
            "widgetType":"None",
            "events":{}
          },
          {
            "name":"sexAtBirth",
            "label":"Sex at birth",
            "placeholder":"Sex at birth",
            "source":"sexAtBirth",
            "widgetType":"None",
            "events":{}
          },
          {
            "name":"multipleBirth",
            "label":"Multiple birth",
            "placeholder":"Multiple birth",
            "source":"multipleBirth",
            "widgetType":"None",
            "events":{}
          },
          {
            "name":"birthOrder",
            "label":"Birth order",
            "placeholder":"Birth order",
            "source":"birthOrder",
            "widgetType":"None",
            "events":{}
          },
          {
            "name":"districtOfBirth",
            "label":"District of birth",
            "placeholder":"District of birth",
            "source":"districtOfBirth",
            "widgetType":"None",
            "events":{}
          },
          {
            "name":"genderIdentity",
            "label":"Gender Identity",
            "placeholder":"Gender Identity",
            "source":"genderIdentity",
            "widgetType":"None",
            "events":{}
          },

          {
            "name":"mothersFirstName",
            "label":"Mothers first name",
            "placeholder":"Mothers first name",
            "source":"mothersFirstName",
            "widgetType":"None",
            "events":{}
          },

          {
            "name":"nationalIdNumber",
            "label":"National ID number",
            "placeholder":"National ID number",
            "source":"nationalIdNumber",
            "widgetType":"None",
            "events":{}
          },

          {
            "name":"clientOkWithTelephoneContact",
            "label":"Client ok with telephone contact",
            "placeholder":"Client ok with telephone contact",
            "source":"clientOkWithTelephoneContact",
            "widgetType":"None",
            "events":{}
          },

          {
            "name":"telephoneNumber",
            "label":"Telephone number",
            "placeholder":"Telephone number",
            "source":"telephoneNumber",
            "widgetType":"None",
            "events":{}
          },

          {
            "name":"uic",
            "label":"UIC",
            "placeholder":"UIC",
            "source":"uic",
            "widgetType":"None",
            "events":{}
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
            "onClick": "nav: caseload_client"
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
                "label": "Edit",
                "placeholder": "Save",
                "widgetType": "None",
                "defaultValue": "true",
                "icon": "icons.Filled.Edit",
                "events": {
                  "onClick": "nav: client #save($)"
                }
              },
              {
                "name": "bottomNavigationItem",
                "label": "Dashboard",
                "placeholder": "Dashboard",
                "widgetType": "None",
                "defaultValue": "false",
                "icon": "icons.Filled.Home",
                "events": {
                  "onClick": "nav: caseload_client"
                }
              }
            ]
          }
        }
      ]
    }
  }
}""".trimIndent()

    // The explicit Class argument tells Gson which type to build. A malformed string throws a
    // parse exception, so the preview fails to render instead of showing an empty screen.
    val desc = IoModule.gson().fromJson<DynamicUiDesc>(jsonString, DynamicUiDesc::class.java)

    // Gson returns null for empty input. The !! on the next call turns that case into a
    // NullPointerException instead of passing null into the model builder.
    val msgTv = IoModule.gson().fromJson<TypedValue>(trimmedMessageString, TypedValue::class.java)

    // A fresh RulesEngine is created for each render. Only its inlineParse method is used, and it
    // is passed as a function reference.
    val rulesEngine = RulesEngine()

    // The preview starts from the default state, so the panel shows only what the description and
    // message add to it.
    val state = StateInfo.default()
    // The builder returns a pair: the updated state and a list of commands. Only the state is
    // rendered here. The inlineParse reference lets the builder parse inline expressions, such as
    // the event strings, while it builds the model. newState is nullable, and the !! below assumes
    // the merge always produces a state for this fixed input.
    val (newState, cmds) = createOrUpdateDynamicUiDataModel(state, desc, msgTv!!, inlineParse = rulesEngine::inlineParse)
    // Wrapping the panel in FrismKotlinTheme makes the preview use the app's colours and
    // typography instead of the Material defaults.
    FrismKotlinTheme {
        // DynamicPanel receives only the main section's dynamic UI data model. The empty submit
        // lambda means any submit action in the preview has no effect.
        DynamicPanel(
            dynamicUiDataModel = newState!!.main.dynamicUiDataModel,
            submit = {}
        )
    }
}
