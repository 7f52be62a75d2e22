/*
 * Fixed composable lambdas for the register screen. Two are lazy-list item bodies: one draws
 * nothing and one draws a bold 32sp title. The third is a content slot that draws nothing.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.register

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Individual lambdas that wrap our composable initializers.
 */
internal object RegisterScreenItems {

    internal val EmptyItem: @Composable LazyItemScope.() -> Unit = { }

    internal val TitleItem: @Composable LazyItemScope.() -> Unit = {
        Text(text = "Register Account", fontSize = 32.sp, fontWeight = FontWeight.Bold)
    }

    internal val EmptyContent: @Composable () -> Unit = { }
}
