package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import com.ralrirex.mobiemr.frismkotlin.Host
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DynamicScreenTest {
    @get:Rule
    val host = Host("route" to "DynamicScreen", "dynamicRoute" to "home_screen", withServer = true)

    @Test
    fun homeMenuThenCaseloadListsTheServersClients() {
        host.awaitText("Caseload")
        println(host.compose.onRoot().printToString())
        host.compose.onNodeWithText("Caseload").performClick()
        host.awaitText("James")
        println(host.compose.onRoot().printToString())
    }
}
