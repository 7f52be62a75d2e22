/*
 * Renders a design-time preview of the cohort enrolments screen with no live data source. A UI
 * description and a typed value tree are written as JSON strings. Both are parsed with the shared
 * Gson instance from IoModule into DynamicUiDesc and TypedValue. They are then passed, with a
 * default StateInfo and a rules-engine parse function, into createOrUpdateDynamicUiDataModel, and
 * DynamicPanel draws the resulting data model inside FrismKotlinTheme. The two strings must agree
 * on names, because the list and field sources in the description refer to property names in the
 * value tree.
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
 * showBackground draws the preview on a plain background; the preview function takes no
 * parameters, so every input it needs is built inside it.
 */
@Preview(showBackground = true)
@Composable
fun CohortEnrolmentsPreview() {

    // Fresh identifiers are generated each time this function runs, since nothing remembers them
    // across recompositions, so the client ids shown can change between renders; the two calls
    // give the two list rows distinct keys.
    val clientId1 = UUID.randomUUID()
    val clientId2 = UUID.randomUUID()

    // Simulating the JSON configuration and value data
    val cohortEnrolmentsJson = """
         {
           "class": "cohortEnrolments",
           "root": {
           "name": "top_level",
           "label": "Bob’s Bottle Store Hotspot",
           "placeholder": "Cohort Name",
           "widgetType": "TopLevelScreenWidget",
           "events": {},
           "ui": {
             "main": [
               {
                 "name": "enrolmentsList",
                 "label": "enrolmentsList",
                 "placeholder": "enrolmentsList",
                 "source": "enrolmentsList",
                 "indexName": "rowId",
                 "widgetType": "ListViewWidget",
                 "events": {},
                 "ui": {
                   "main": [
                      {
                       "name": "ParticipantEnrolmentCard",
                       "label": "ParticipantEnrolmentCard",
                       "placeholder": "ParticipantEnrolmentCard",
                       "source": "[rowId]",
                       "widgetType": "ParticipantEnrolmentCard",
                       "events": {
                         "onClick": "nav: client_cohort_dashboard"
                       },
                       "ui": {
                         "main": [
                           {
                             "name": "name",
                             "label": "Name",
                             "placeholder": "Name",
                             "source": "name",
                             "widgetType": "None",
                             "defaultValue": "John Doe",
                             "events": {}
                           },
                           {
                             "name": "clientId",
                             "label": "Client ID",
                             "placeholder": "Client ID",
                             "source": "clientId",
                             "widgetType": "None",
                             "defaultValue": "000001",
                             "events": {}
                           },
                           {
                             "name": "enrolledDate",
                             "label": "Enrolled",
                             "placeholder": "Enrolled",
                             "source": "enrolledDate",
                             "widgetType": "None",
                             "defaultValue": "13 May 2023",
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
                   "onClick": "nav: cohort_add_members"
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
                   "onClick": "nav: cohort_dashboard"
                 }
               }
             ],
             "rightTopIcons": [
               {
                 "name": "topIcon",
                 "label": "topIcon",
                 "placeholder": "topIcon",
                 "widgetType": "None",
                 "icon": "icons.Filled.Edit",
                 "events": {
                   "onClick": "nav: cohort_edit"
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
                       "label": "Home",
                       "placeholder": "Home",
                       "widgetType": "None",
                       "defaultValue": "false",
                       "icon": "icons.Filled.Home",
                       "events": {
                         "onClick": "nav: cohort_dashboard"
                       }
                     },
                     {
                       "name": "bottomNavigationItem",
                       "label": "Enrollments",
                       "placeholder": "Enrollments",
                       "widgetType": "None",
                       "defaultValue": "true",
                       "icon": "icons.Filled.Person",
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

    // The root object's enrolmentsList property is the list the ListViewWidget reads through its
    // source, and each of its two elements is an object whose name, clientId and enrolledDate
    // properties match the sources of the card's child fields. The UUIDs are inserted by Kotlin
    // string templates before parsing, so each clientId value arrives as a plain UUID string typed
    // as Key.
    val cohortEnrolmentsValues = """
        {
            "type": "Object",
            "class": "",
            "props": [  
                {
                    "name": "enrolmentsList",
                    "type": "List",
                    "value": [
                        {
                            "type": "Object",
                            "class": "",
                            "props": [
                                { "name": "name", "type": "String", "value": "John Doe" },
                                { "name": "clientId", "type": "Key", "value": "${clientId1}" },
                                { "name": "enrolledDate", "type": "Date", "value": "2023-01-01" }
                            ]
                        },
                        {
                            "type": "Object",
                            "class": "",
                            "props": [
                                { "name": "name", "type": "String", "value": "Mary Jane" },
                                { "name": "clientId", "type": "Key", "value": "${clientId2}" },
                                { "name": "enrolledDate", "type": "Date", "value": "2023-01-01" }
                            ]
                        }
                    ]
               }
            ]
        }
    """.trimIndent()

    // Gson matches JSON keys to model fields by name; keys with no matching field are skipped and
    // absent keys leave fields unset, so a spelling mismatch between the string and DynamicUiDesc
    // produces an incomplete model rather than an error here.
    val dynamicUiDescImpl =
        IoModule.gson().fromJson(cohortEnrolmentsJson, DynamicUiDesc::class.java)
    // Gson's fromJson returns null for empty input, which is why this result is asserted non-null
    // where it is passed on.
    val dynamicValueImpl = IoModule.gson().fromJson(cohortEnrolmentsValues, TypedValue::class.java)

    // Only the engine's inlineParse is used, handed over below as a function reference bound to
    // this instance.
    val rulesEngine = RulesEngine()
    // This is the starting state for the builder; the panel below reads the state returned by the
    // call, not this value.
    val initialStateInfo = StateInfo.default()

    // The result is destructured into two parts, the updated state and a navigation target. The
    // state part can be null, hence the assertion where it is read. The description, the value
    // tree and the parse function all go in together, so the data model is produced in one step
    // from the parsed inputs.
    val (updatedStateInfo, navigationTarget) = createOrUpdateDynamicUiDataModel(
        initialStateInfo,
        dynamicUiDescImpl,
        dynamicValueImpl!!,
        inlineParse = rulesEngine::inlineParse
    )

    // Wrapping the panel in FrismKotlinTheme makes the preview use the colours and typography that
    // theme supplies instead of bare Material defaults.
    FrismKotlinTheme {
        // Only the main section's dynamicUiDataModel from the returned state is drawn. submit is
        // an empty lambda, so any submission in the preview has no effect. If the builder returned
        // no state, the non-null assertion throws and the preview fails to render.
        DynamicPanel(
            dynamicUiDataModel = updatedStateInfo!!.main.dynamicUiDataModel,
            submit = { })
    }
}
