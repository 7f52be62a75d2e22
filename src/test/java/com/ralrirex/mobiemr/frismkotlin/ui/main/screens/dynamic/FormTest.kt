package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.ralrirex.mobiemr.frismkotlin.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * The client form that "#new(client)" opens: editing it, its validation, and "#save(client,$)".
 */
@RunWith(RobolectricTestRunner::class)
class FormTest {
    @get:Rule
    val host = Host(withServer = true)

    private fun field(label: String) = host.compose.onNode(hasSetTextAction() and hasText(label))

    private fun openNewClientForm() {
        host.start("route" to "DynamicScreen", "dynamicRoute" to "caseload").awaitText("Caseload")
        host.compose.onNode(hasContentDescription("Add")).performClick()
        host.awaitText("Client Details")
    }

    @Test
    fun validationMarksTheFormAndEditingClearsIt() {
        openNewClientForm()
        host.compose.onNodeWithText("Save").performClick()
        host.awaitText("Name is required.")
        assertEquals("form details not valid", ShadowToast.getTextOfLatestToast())
        field("Telephone number").performTextInput("call me")
        host.awaitText("Telephone number does not match required format.")
        field("Name").performTextInput("Tariro")
        assertTrue(host.settle { !host.shows("Name is required.") })
    }

    @Test
    fun aSavedClientComesBackFromFindAll() {
        openNewClientForm()
        field("Name").performTextInput("Tariro")
        host.compose.onNodeWithText("Female").performScrollTo().performClick()
        host.compose.onAllNodes(hasText("Yes")).onFirst().performScrollTo().performClick()
        assertTrue(host.settle { host.compose.onAllNodes(hasText("Female") and isSelected()).fetchSemanticsNodes().isNotEmpty() })
        host.compose.onNodeWithText("Save").performClick()
        host.awaitText("Client Details Overview")
        val saved = host.server.store.objects("client").single { it.props["name"]?.typedValue?.value == "Tariro" }.props
        assertEquals("Female", saved["sexAtBirth"]?.typedValue?.value)
        assertEquals(true, saved["multipleBirth"]?.typedValue?.value)
        host.start("route" to "DynamicScreen", "dynamicRoute" to "home_screen").awaitText("Caseload")
        host.compose.onAllNodes(hasText("Caseload")).onFirst().performClick()
        host.awaitText("Tariro")
    }

    @Test
    fun aFailureShowsTheServersMessage() {
        host.start("route" to "DynamicScreen", "dynamicRoute" to "client_cohort_session").awaitText("New Session")
        host.compose.onNodeWithText("Save").performClick()
        assertTrue(host.settle { ShadowToast.getTextOfLatestToast() == "Unknown module: cohort.event" })
    }
}
