/*
 * Two composables for a supporting-information form. SupportingInformationScreen turns a fixed
 * JSON list of field descriptions into a DynamicUiDesc with Gson. It then draws a DynamicPanel
 * from DynamicUiDataModel.default() with an event callback that does nothing.
 * SupportingInfoButtons draws a single pill-shaped "Complete" button in the top-end corner of the
 * space it is given. Neither composable holds state or calls the other.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.clients

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.google.gson.Gson
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicUiDesc
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.DynamicPanel
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.DynamicUiDataModel

/**
 * Whatever appears on screen comes from DynamicPanel's handling of the default data model. Any
 * event the panel raises goes to an empty lambda, so nothing is forwarded through dispatch from
 * here.
 */
@Composable
fun SupportingInformationScreen(dynamicUiDataModel: DynamicUiDataModel, dispatch: (MainEvent) -> Unit) {
    // Hardcoded form description; parsed but not passed to the panel
    val jsonn = "{ \"list\": [\n" +
            "  {\"name\": \"Date of last HIV Test\", \"placeholder\": \"Date of last HIV Test\", \"value\": \"\", \"type\": \"Date\"},\n" +
            "  {\"name\": \"Result of last test\", \"placeholder\": \"Result of last test\", \"value\": \"\", \"type\": \"Select\"},\n" +
            "  {\"name\": \"Date of last SRH check\", \"placeholder\": \"Date of last SRH check\", \"value\": \"\", \"type\": \"Date\"},\n" +
            "  {\"name\": \"Any current treatment\", \"placeholder\": \"\", \"value\": \"\", \"type\": \"Check\"},\n" +
            "  {\"name\": \"Specify\", \"placeholder\": \"Provide details of current treatment\", \"value\": \"\", \"type\": \"LongText\"},\n" +
            "  {\"name\": \"Date supplied status\", \"placeholder\": \"Date supplied status\", \"value\": \"\", \"type\": \"Select\"},\n" +
            "  {\"name\": \"Most recent VL result\", \"placeholder\": \"Most recent VL result\", \"value\": \"\", \"type\": \"String\"},\n" +
            "  {\"name\": \"Date of most recent VL test\", \"placeholder\": \"Date of most recent VL test\", \"value\": \"\", \"type\": \"Date\"},\n" +
            "  {\"name\": \"Date of HIV +ve Diagnosis\", \"placeholder\": \"Date of HIV +ve Diagnosis\", \"value\": \"\", \"type\": \"Date\"},\n" +
            "  {\"name\": \"Date of ART Initiation\", \"placeholder\": \"Date of ART Initiation\", \"value\": \"\", \"type\": \"Date\"},\n" +
            "  {\"name\": \"Length of current ART prescription\", \"placeholder\": \"Length of current ART prescription\", \"value\": \"\", \"type\": \"String\"},\n" +
            "  {\"name\": \"Current drug regimen\", \"placeholder\": \"Current drug regimen\", \"value\": \"\", \"type\": \"Select\"},\n" +
            "  {\"name\": \"First/second/third line\", \"placeholder\": \"First/second/third line\", \"value\": \"\", \"type\": \"String\"},\n" +
            "  {\"name\": \"Date of PrEP prescription\", \"placeholder\": \"Date of PrEP prescription\", \"value\": \"\", \"type\": \"Date\"},\n" +
            "  {\"name\": \"Length of current PrEP prescription\", \"placeholder\": \"Length of current PrEP prescription\", \"value\": \"\", \"type\": \"String\"},\n" +
            "  {\"name\": \"Type of PrEP\", \"placeholder\": \"Type of PrEP\", \"value\": \"\", \"type\": \"String\"},\n" +
            "  {\"name\": \"Current contraception type\", \"placeholder\": \"Current contraception type\", \"value\": \"\", \"type\": \"String\"},\n" +
            "  {\"name\": \"Date of next contraception refill/injection\", \"placeholder\": \"Date of next contraception refill/injection\", \"value\": \"\", \"type\": \"Date\"},\n" +
            "  {\"name\": \"STI diagnosis drug regimen\", \"placeholder\": \"STI diagnosis drug regimen\", \"value\": \"\", \"type\": \"String\"},\n" +
            "  {\"name\": \"Date of STI diagnosis\", \"placeholder\": \"Date of STI diagnosis\", \"value\": \"\", \"type\": \"Date\"},\n" +
            "  {\"name\": \"Treatment given for STI\", \"placeholder\": \"Treatment given for STI\", \"value\": \"\", \"type\": \"LongText\"},\n" +
            "  {\"name\": \"Specify what follow up is required\", \"placeholder\": \"Specify what follow up is required\", \"value\": \"\", \"type\": \"LongText\"},\n" +
            "  {\"name\": \"Date of last supply\", \"placeholder\": \"Date of last supply\", \"value\": \"\", \"type\": \"Date\"},\n" +
            "  {\"name\": \"Condom & lubricants supplied\", \"placeholder\": \"\", \"value\": \"\", \"type\": \"Check\"}\n" +
            "]}"
    // Gson matches the top-level "list" key to a field of the same name in DynamicUiDesc and
    // ignores keys it has no field for. Each of the 24 objects carries four strings: name,
    // placeholder, value and type, with type one of Date, Select, Check, LongText or String. Every
    // value starts empty. The two Check entries also have empty placeholders. Malformed JSON here
    // would make Gson throw JsonSyntaxException during composition.
    val desc = Gson().fromJson(jsonn, DynamicUiDesc::class.java)
    
    // Start UI

    DynamicPanel(DynamicUiDataModel.default(), { })
}

@Composable
fun SupportingInfoButtons() {

    // fillMaxSize together with End and Top pushes the button to the top-end corner of the
    // parent's bounds. That corner is the top-right in a left-to-right layout.
    Row(
        modifier = Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top,
    ) {
        // RoundedCornerShape(50) is a percentage, so each corner is rounded by half the shorter
        // side, which gives fully rounded ends. The onClick lambda is empty, so a tap only shows
        // the button's press feedback.
        Button(
            onClick = { },
            shape = RoundedCornerShape(50),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Gray,
                contentColor = Color.Green
            )
        )
        {
            // The label is drawn in the green contentColor set above, on the gray background.
            Text(text = "Complete")
        }
    }
}
