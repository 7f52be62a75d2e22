package com.ralrirex.mobiemr.frismkotlin.network

import com.auth0.android.jwt.Claim
import com.auth0.android.jwt.JWT
import java.util.Date

class JwtUtils {

    companion object {
        /**
         * Malformed tokens give an empty map instead of throwing.
         */
        fun decodeJwtToken(token: String): Map<String, Claim> {
            return try {
                val jwt = JWT(token)
                // Decode the JWT token
                val claims = jwt.claims!!

                // Return the payload as a map
                claims
            } catch (e: Exception) {
                // Handle decoding errors
                e.printStackTrace()
                emptyMap()
            }
        }

        fun isTokenExpired(token: String): Boolean {
            try {
                val jwt = JWT(token)
                // Null when the token has no exp claim.
                val expirationDate = jwt.getExpiresAt()

                // Get the current date
                val currentDate = Date()

                // Check if the token is expired
                return expirationDate?.before(currentDate) ?: true
            } catch (e: Exception) {
                // Handle decoding errors
                e.printStackTrace()
            }

            // Reached only on a decode failure; an unreadable token counts as expired.
            return true
        }
    }
}
