/*
 * Toggles a Compose drawer on each call, launching a coroutine in the given scope because open and
 * close suspend while animating.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import androidx.compose.material.DrawerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DrawerToggleAction(
    private val coroutineScope: CoroutineScope,
    private val drawerState: DrawerState
):() ->Unit {
    override fun invoke() {
        coroutineScope.launch {
            if (drawerState.isClosed) drawerState.open()
            else drawerState.close()
        }
    }


}
