package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ralrirex.mobiemr.frismkotlin.Host
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DynamicScreenTest {
    @get:Rule
    val host = Host(withServer = true)

    @Test
    fun homeMenuThenCaseloadListsTheServersClients() {
        host.start("route" to "DynamicScreen", "dynamicRoute" to "home_screen").awaitText("Caseload")
        host.compose.onNodeWithText("Caseload").performClick()
        listOf("John", "Jane", "James").forEach { host.awaitText(it) }
    }
}
