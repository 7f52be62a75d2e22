/*
 * Shows the text of a dropdown entry, with a test tag built from the field name and the item.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue

class SelectItemLabel(
    private val itemValue: String,
    private val name: String,
    private val item: TypedValue.Object,
): @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(dropdownMenuItem: RowScope) {
        // The item is put into the tag through its string form, so a name of "dose" gives
        // "dose_rb_" followed by that string.
        Text(itemValue, modifier = Modifier.testTag("${name}_rb_${item}"))
    }

}
