/*
 * Pure string checks for form fields, called on the companion without an instance; most pair a
 * length guard with a whole-string regex match.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import android.util.Patterns

abstract class CustomValidators {
    companion object {
        fun isValidText(value: String): Boolean {
            // Requires at least four characters, and whitespace counts toward them.
            return value.isNotEmpty() && value.length > 3
        }

        fun isValidIdNumber(value: String): Boolean {
            // Accepts two digits, then four to seven digits, one letter and two digits, separated
            // either all by spaces or all by dashes, e.g. 12-345678-A-12.
            return value.isNotEmpty()
                    && value.length > 8
                    && "(^\\d{2}) (\\d{4,7}) ([A-Z-a-z]{1} (\\d{2}$))|(^\\d{2})-(\\d{4,7})-([A-Z-a-z]{1}-(\\d{2}$))".toRegex()
                .matches(value)
        }

        fun isValidPhoneNumber(value: String): Boolean {
            // Accepts an optional +country code followed by a space, and a three-digit area code
            // with optional parentheses, then three and four digits, e.g. +1 555.123.4567.
            return value.isNotEmpty()
                    && value.length > 3
                    && "^(\\+\\d{1,2}\\s)?\\(?\\d{3}\\)?[\\s.-]\\d{3}[\\s.-]\\d{4}\$".toRegex()
                .matches(value)
        }

        fun isValidDate(value: String): Boolean {
            // The month comes first: MM/DD/YYYY with -, space, / or . as separators and years
            // 1900–2099, e.g. 12/31/1999.
            return value.isNotEmpty()
                    && value.length == 10
                    && "^(0[1-9]|1[012])[- /.](0[1-9]|[12][0-9]|3[01])[- /.](19|20)\\d\\d$".toRegex()
                .matches(value)
        }

        fun isNumber(value: String): Boolean {
            // Empty input passes, but signs and decimal points do not.
            return value.isEmpty() || "^\\d+$".toRegex().matches(value)
        }

        fun isEmailValid(email: String): Boolean {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches()
        }

        // Valid when the password contains at least one digit and at least one letter.
        fun isPasswordValid(password: String): Boolean {
            // The letter search starts only after the first digit, so a string with no digit, such
            // as "abc", returns false.
            for (element in password) {
                if (Character.isDigit(element)) {
                    for (char in password) {
                        if (Character.isLetter(char)) {
                            return true
                        }
                    }
                    return false
                }
            }
            return false
        }
    }
}
