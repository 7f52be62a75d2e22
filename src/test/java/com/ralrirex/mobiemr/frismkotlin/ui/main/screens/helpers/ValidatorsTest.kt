package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import com.ralrirex.mobiemr.frismkotlin.network.JwtUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ValidatorsTest {
    private val server = com.ralrirex.mobiemr.frismkotlin.Host.startServer()

    @After
    fun stop() = server.stop()

    @Test
    fun theSignInFieldsChecks() {
        assertTrue(CustomValidators.isEmailValid("nurse@clinic.org"))
        assertFalse(CustomValidators.isEmailValid("nurse@"))
        assertTrue(CustomValidators.isPasswordValid("nurse123"))
        assertFalse(CustomValidators.isPasswordValid("nurses"))
        assertFalse(CustomValidators.isPasswordValid("12345"))
        assertFalse(CustomValidators.isValidText("abc"))
        assertTrue(CustomValidators.isValidText("Tariro"))
    }

    @Test
    fun jwtUtilsReadTokensAndTreatBadOnesAsExpired() {
        val nurse = server.signIn.user("nurse", "nurse123")!!
        val token = server.signIn.accessToken(nurse)
        assertEquals("nurse", JwtUtils.decodeJwtToken(token)["preferred_username"]?.asString())
        assertFalse(JwtUtils.isTokenExpired(token))
        assertTrue(JwtUtils.isTokenExpired(server.signIn.accessToken(nurse, expiresIn = -60)))
        assertTrue(JwtUtils.isTokenExpired("not.a.token"))
        assertEquals(emptyMap<String, Any>(), JwtUtils.decodeJwtToken("not.a.token"))
    }
}
