/*
 * Lazy-list item content that draws a fixed "CLIENTS" title at 28sp, usable as a header item.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

val ClientsHeader: @Composable LazyItemScope.() -> Unit = {
    Text(text = "CLIENTS", fontSize = 28.sp)
}
