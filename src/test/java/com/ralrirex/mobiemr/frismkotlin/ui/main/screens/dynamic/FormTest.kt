/*
 * Fills in and saves server-defined forms through Compose test queries. It checks the text on
 * screen, the latest toast and, after saves, the objects in the server store. open signs in,
 * starts the named dynamic screen and waits for its text. field finds a text input by its label,
 * and pick opens a dropdown and taps an option inside its popup. Assertions that follow a state
 * change use settle or awaitText to wait for the change.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic

import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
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
 * The client form that "#new(client)" opens: editing it, its validation, "#save(client,$)", and the
 * overview that shows the saved client and opens it again; the edits of "update: ." in the risk
 * assessment's stage form. Each begins behind the sign-in.
 */
@RunWith(RobolectricTestRunner::class)
class FormTest {
    @get:Rule
    val host = Host(withServer = true)

    /**
     * Requiring a set-text action means only an input that shows the label matches, not plain
     * label text elsewhere on the screen.
     */
    private fun field(label: String) = host.compose.onNode(hasSetTextAction() and hasText(label))

    private fun open(screen: String, shown: String) {
        host.signIn()
        host.start("route" to "DynamicScreen", "dynamicRoute" to screen).awaitText(shown)
    }

    private fun pick(field: String, option: String) {
        // The dropdown is scrolled into view first. Limiting options to popup descendants stops
        // the field's own text from matching, and onFirst picks the first when several options
        // match.
        host.compose.onNode(hasText(field) and hasClickAction()).performScrollTo().performClick()
        host.compose.onAllNodes(hasText(option) and hasClickAction() and hasAnyAncestor(isPopup())).onFirst().performClick()
    }

    /**
     * The Add button on the caseload opens the new client form.
     */
    private fun openNewClientForm() {
        open("caseload", "Caseload")
        host.compose.onNode(hasContentDescription("Add")).performClick()
        host.awaitText("Client Details")
    }

    @Test
    fun validationMarksTheFormAndEditingClearsIt() {
        openNewClientForm()
        // Saving an empty form fails validation. The required-name message appears and a toast
        // reports that the form is invalid.
        host.compose.onNodeWithText("Save").performClick()
        host.awaitText("Name is required.")
        assertEquals("form details not valid", ShadowToast.getTextOfLatestToast())
        field("Telephone number").performTextInput("call me")
        host.awaitText("Telephone number does not match required format.")
        field("Name").performTextInput("Tariro")
        // Typing a name must clear its required message.
        assertTrue(host.settle { !host.shows("Name is required.") })
    }

    @Test
    fun aSavedClientComesBackFromFindAll() {
        openNewClientForm()
        field("Name").performTextInput("Tariro")
        // "1." must stay exactly as typed, not be reformatted as a number, so that typing 5 next
        // gives 1.5.
        field("Age").performScrollTo().performTextInput("1.")
        field("Age").assertTextContains("1.")
        field("Age").performTextInput("5")
        host.compose.onNodeWithText("Female").performScrollTo().performClick()
        host.compose.onAllNodes(hasText("Yes")).onFirst().performScrollTo().performClick()
        pick("Gender Identity", "Female")
        // These two checks confirm the dropdown choice took effect: an option is marked selected,
        // and the Gender Identity node now shows Female.
        assertTrue(host.settle { host.compose.onAllNodes(hasText("Female") and isSelected()).fetchSemanticsNodes().isNotEmpty() })
        assertTrue(host.settle { host.compose.onAllNodes(hasText("Gender Identity") and hasText("Female")).fetchSemanticsNodes().isNotEmpty() })
        field("Age").assertTextContains("1.5")
        host.compose.onNodeWithText("Save").performClick()
        host.awaitText("Client Details Overview")
        assertTrue(host.compose.onAllNodes(hasText("Tariro") and hasText("1.5")).fetchSemanticsNodes().isNotEmpty())
        host.compose.onNodeWithText("Edit").performClick()
        host.awaitText("Cancel")
        field("Name").assertTextContains("Tariro")
        host.compose.onNodeWithText("Save").performClick()
        host.awaitText("Client Details Overview")
        // single requires exactly one client with this name after two saves, so the edit must have
        // updated that client rather than adding another.
        val saved = host.server.store.objects("client").single { it.props["name"]?.typedValue?.value == "Tariro" }.props
        assertEquals("Female", saved["sexAtBirth"]?.typedValue?.value)
        assertEquals(true, saved["multipleBirth"]?.typedValue?.value)
        assertEquals("Female", saved["genderIdentity"]?.typedValue?.value)
        // The age typed as text is stored as the Double 1.5.
        assertEquals(1.5, saved["age"]?.typedValue?.value)
        host.compose.onNodeWithText("Dashboard").performClick()
        host.awaitText("Client Dashboard")
        assertTrue(host.compose.onAllNodes(hasText("Current:") and hasText("3")).fetchSemanticsNodes().isNotEmpty())
        // Starting again at home_screen and opening Caseload must list the new client.
        host.start("route" to "DynamicScreen", "dynamicRoute" to "home_screen").awaitText("Caseload")
        host.compose.onAllNodes(hasText("Caseload")).onFirst().performClick()
        host.awaitText("Tariro")
    }

    @Test
    fun aFailedSaveShowsItsMessageAndGoesBack() {
        open("client_cohort_session", "New Session")
        // Stopping the server before Save makes the save fail. The error text must reach a toast,
        // and the app must go back to the Welcome screen.
        host.server.stop()
        host.compose.onNodeWithText("Save").performClick()
        assertTrue(host.settle { ShadowToast.getTextOfLatestToast()?.startsWith("Failed to connect") == true })
        host.awaitText("GET STARTED")
    }

    @Test
    fun updateDotWritesThePickAndTheAnswersInTheirOwnFields() {
        open("client_risk_assessment_stage_new", "Young Age")
        // The option with an empty label is picked, and the stage form must still show its title
        // afterwards.
        pick("Stage", "")
        host.awaitText("Young Age")
        field("Facility").performTextInput("Ingu")
        host.compose.onNodeWithText("bu Ingutsheni").performClick()
        host.compose.onAllNodes(hasText("Yes")).onFirst().performScrollTo().performClick()
        // Exactly one selected Yes shows that the answer went to its own field and did not tick
        // the others.
        assertTrue(host.settle { host.compose.onAllNodes(hasText("Yes") and isSelected()).fetchSemanticsNodes().size == 1 })
        // The chosen suggestion replaces the typed prefix in the Facility field.
        field("Facility").assertTextContains("bu Ingutsheni")
        listOf("Risk Assessment", "Sex Ed").forEach { assertTrue(it, host.shows(it)) }
    }
}
