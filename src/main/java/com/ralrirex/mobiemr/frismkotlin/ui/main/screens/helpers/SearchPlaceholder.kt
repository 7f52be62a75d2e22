/*
 * Composable placeholder for a search field that shows the stored string as Text.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

class SearchPlaceholder(private val placeHolder: String): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(placeHolder)
    }

}
