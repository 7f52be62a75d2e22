package com.ralrirex.mobiemr.frismkotlin.ui.main

import com.ralrirex.mobiemr.frismkotlin.Host
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.hasText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val host = Host()
    private val rule get() = host.compose

    @Test
    fun startsOnWelcomeAndGetStartedOpensLogin() {
        rule.onNodeWithText("Welcome").assertExists()
        println(rule.onRoot().printToString())
        rule.onNodeWithText("GET STARTED").performClick()
        rule.waitUntil(5000) { rule.onAllNodes(hasText("Login with mobiEmr Connect")).fetchSemanticsNodes().isNotEmpty() }
        println(rule.onRoot().printToString())
    }
}
