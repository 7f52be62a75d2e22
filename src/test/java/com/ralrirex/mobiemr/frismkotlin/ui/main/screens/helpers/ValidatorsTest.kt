/*
 * Checks the sign-in field validators of CustomValidators on fixed sample strings under
 * Robolectric: each validator gets one input it must accept and one or two it must reject.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ValidatorsTest {
    @Test
    fun theSignInFieldsChecks() {
        assertTrue(CustomValidators.isEmailValid("nurse@clinic.org"))
        assertFalse(CustomValidators.isEmailValid("nurse@"))
        assertTrue(CustomValidators.isPasswordValid("nurse123"))
        // A letters-only and a five-digit password are both rejected while "nurse123" passes; this
        // test does not pin down which rule rejects each one.
        assertFalse(CustomValidators.isPasswordValid("nurses"))
        assertFalse(CustomValidators.isPasswordValid("12345"))
        assertFalse(CustomValidators.isValidText("abc"))
        assertTrue(CustomValidators.isValidText("Tariro"))
    }
}
