package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.ralrirex.mobiemr.frismkotlin.Host
import com.ralrirex.mobiemr.frismkotlin.io.IoModule
import com.ralrirex.mobiemr.frismkotlin.rules.RuleHelper
import com.ralrirex.mobiemr.frismkotlin.rules.RulesEngine
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicUiDesc
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyPath
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.ui.Route
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.model.StateInfo
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.DynamicPanel
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.createOrUpdateDynamicUiDataModel
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.splash.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Screens of the stand-in drawn by the app's widgets: lists repeat their entry for each element,
 * and clicks submit the item's "onClick" on the element it shows.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    /**
     * The pair supplies both the JUnit rule (first, exposed as chain) and the compose handle
     * (second) that the tests use to set content and find nodes.
     */
    private val host = Host.plainCompose()

    @get:Rule
    val chain = host.first
    private val compose = host.second
    /**
     * Any other event type reaching the panel callback fails the test with a ClassCastException
     * from the cast in show().
     */
    private val submitted = mutableListOf<MainEvent.DynamicEvent.CustomDeferredActionEvent>()

    private fun show(screen: String) {
        val desc = IoModule.gson().fromJson(javaClass.getResourceAsStream("/stand-in/ui/$screen.json")!!.reader(), DynamicUiDesc::class.java)
        // Only the state half of the returned pair is kept. The route is the dynamic screen named
        // after the file, and inline expressions are parsed by a fresh RulesEngine.
        val state = createOrUpdateDynamicUiDataModel(StateInfo.default(), desc, route = Route.DynamicScreen, dynamicRoute = screen,
            inlineParse = RulesEngine()::inlineParse).first
        compose.setContent { DynamicPanel(state.main.dynamicUiDataModel) { submitted += it as MainEvent.DynamicEvent.CustomDeferredActionEvent } }
    }

    @Test
    fun cardsRepeatForEachElementAndSubmitTheirClick() {
        show("cohorts")
        // Matches nodes that both contain the school name and are clickable, which counts one card
        // per element of the cohort list.
        val cards = compose.onAllNodes(hasText("Jacaranda Primary School CSE", substring = true) and hasClickAction())
        assertEquals(4, cards.fetchSemanticsNodes().size)
        // The third card may lie below the visible area, so it is scrolled into view before the
        // click.
        cards[2].performScrollTo().performClick()
        assertEquals("NAV", submitted.single().action.action)
        // The zero-based index of the clicked card becomes the bound rowId. For example, cards[2]
        // gives cohortsList.[rowId] with rowId = 2.
        assertEquals(PropertyPath.parse("cohortsList.[rowId]").bind("rowId", 2), submitted.single().base)
    }

    @Test
    fun tableRowsAndTheTopBarIcon() {
        show("caseload")
        // The count is taken over nodes matching any of the three texts. "John Doe" is matched as
        // a substring, so a longer label containing that name still counts.
        assertEquals(3, compose.onAllNodes(hasText("James Bond") or hasText("Jane") or hasText("John Doe", substring = true)).fetchSemanticsNodes().size)
        // onFirst clicks the first node with this description, in case more than one carries it.
        compose.onAllNodes(hasContentDescription("ArrowBack")).onFirst().performClick()
        assertEquals("NAVBACK", submitted.single().action.action)
    }

    @Test
    fun eventCardsShowTheirTopic() {
        show("client_cohort_dashboard")
        // This checks only that the topic is shown somewhere, not how many cards show it.
        assertTrue(compose.onAllNodes(hasText("Relationships")).fetchSemanticsNodes().isNotEmpty())
    }

    @Test
    fun theSplashSubmitsItsNavigationOnceThoughItRecomposes() {
        val navs = mutableStateListOf<MainEvent.DynamicEvent>()
        // With auto-advance off, time moves only through advanceTimeBy, so the splash's delay runs
        // exactly once, under the test's control.
        compose.mainClock.autoAdvance = false
        // Reading navs.size inside the composition subscribes it to the state list. Each submitted
        // nav therefore forces a recomposition, which is what the single-event assertion below
        // guards against.
        compose.setContent { SplashScreen(RuleHelper(RulesEngine())) { navs += it }; navs.size }
        // After 2.5 s of virtual time, the splash must have submitted its navigation exactly once.
        compose.mainClock.advanceTimeBy(2_500)
        // The expected event is built by a separate RuleHelper, so this comparison relies on the
        // events being equal by value.
        assertEquals(listOf(RuleHelper(RulesEngine()).nav(Route.WelcomeScreen)), navs.toList())
    }
}
