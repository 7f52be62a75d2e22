/*
 * Draws the standard exposed-dropdown trailing icon, reading the shared expanded flag on each
 * composition.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * The opt-in is required because ExposedDropdownMenuDefaults is marked experimental in Compose
 * Material.
 */
@OptIn(ExperimentalMaterialApi::class)
class SearchTrailingIcon(private val expanded: MutableState<Boolean>): @Composable() () -> Unit {
    @Composable
    override fun invoke() {
        ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.getExpandedState())
    }

}
