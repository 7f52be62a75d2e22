/*
 * Builds a DynamicRepository from the app's own network modules, pointed at the server that Host
 * starts, and checks the EventResponse that executeActions emits for single rule actions. Every
 * test signs in first, through the @Before hook. The run helper wraps each action in an assignment
 * to the path "found", so a successful result appears in the response data under that key.
 */
package com.ralrirex.mobiemr.frismkotlin.repository

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.ralrirex.mobiemr.frismkotlin.Host
import com.ralrirex.mobiemr.frismkotlin.io.IoModule
import com.ralrirex.mobiemr.frismkotlin.network.NetworkModule
import com.ralrirex.mobiemr.frismkotlin.repository.dynamic.DynamicModule
import com.ralrirex.mobiemr.frismkotlin.repository.dynamic.DynamicRepository
import com.ralrirex.mobiemr.frismkotlin.repository.ui.UiModule
import com.ralrirex.mobiemr.frismkotlin.rules.CustomRuleAction
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyPath
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.ui.main.effects.MainEffect
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers.MessageType
import io.reactivex.rxjava3.core.Observable
import okhttp3.OkHttpClient
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * What DynamicRepository makes of the stand-in server's answers, signed in, with the app's token on
 * each request.
 */
@RunWith(RobolectricTestRunner::class)
class DynamicRepositoryTest {
    @get:Rule
    val host = Host(withServer = true)
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * These fields are built when the test instance is created, which is before signIn runs. So
     * the sign-in can only affect requests through what the token provider reads when each request
     * goes out.
     */
    private val tokens = NetworkModule.provideTokenProvider(app, NetworkModule.loggedAccountHolder(app))
    private val retrofit = NetworkModule.provideRetrofit(app, OkHttpClient.Builder().addInterceptor(NetworkModule.provideInterceptor(tokens)).build(), IoModule.gson())
    private val repository = DynamicRepository(DynamicModule.provideDynamicService(retrofit), UiModule.provideUiService(retrofit))

    @Before
    fun signIn() {
        host.signIn()
    }

    /**
     * blockingFirst waits for the first event that executeActions emits. The cast succeeds only if
     * that event is an EventResponse; any other event fails the test with a ClassCastException.
     * The empty trailing lambda does nothing with what executeActions passes it.
     */
    private fun run(action: CustomRuleAction) = repository.executeActions(
        Observable.just(MainEffect.DynamicEffect.ExecuteActionsEffect(CustomRuleAction.Assign(PropertyPath.parse("found"), listOf(action))))
    ) {}.blockingFirst() as MainEvent.EventResponse

    @Test
    fun getAnswersOneObjectOrSaysWhyNot() {
        // Get expects exactly one match. A term that matches one client returns that object. A
        // term with no match, or a one-letter term that matches several clients, returns a
        // TypedValue.Error under the same key instead of failing the whole response.
        val found = run(CustomRuleAction.Get("client", "find", listOf("Jane"))).data[PropertyPath.parse("found")] as TypedValue.Object
        assertEquals("Moyo", found.obj!!.props["surname"]!!.typedValue.value)
        assertEquals(TypedValue.Error("Object not found"), run(CustomRuleAction.Get("client", "find", listOf("Nobody"))).data[PropertyPath.parse("found")])
        assertEquals(TypedValue.Error("Multiple objects returned"), run(CustomRuleAction.Get("client", "find", listOf("J"))).data[PropertyPath.parse("found")])
    }

    @Test
    fun aFailureBecomesAMessageAndAsksForARedo() {
        // An unknown method makes the call fail. The response then has redo set to true, empty
        // data and a single error ShowMessage carrying the failure text, in place of an
        // assignment.
        val response = run(CustomRuleAction.Call("client", "nope", listOf()))
        assertTrue(response.redo)
        assertEquals(mapOf<PropertyPath, TypedValue>(), response.data)
        assertEquals(listOf(MainEffect.ShowMessage("Unknown method: client.nope", MessageType.Error)), response.effects)
        // Unlike Get, Call keeps every result. The pending back referrals come back as a
        // TypedValue.List of two elements.
        val list = run(CustomRuleAction.Call("referral", "findAllPendingBackReferrals", listOf())).data[PropertyPath.parse("found")] as TypedValue.List
        assertEquals(2, list.list.size)
    }
}
