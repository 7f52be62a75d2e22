/*
 * Saves a newly obtained token pair under an AccountManager account named from the access token,
 * then marks that account as logged in so TokenProvider reads it.
 */
package com.ralrirex.mobiemr.frismkotlin.network

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context

class TokenStore(
    context: Context,
    private val loggedAccountHolder: LoggedAccountHolder,
) {

    private val accountManager = AccountManager.get(context)

    fun add(
        token: AuthToken,
    ) {
        // Throws if the claim is missing or its value comes back null.
        val accountName = JwtUtils.decodeJwtToken(token.accessToken)["preferred_username"]!!.asString()!!

        val account = Account(accountName,"com.ralrirex.mobiemr")

        accountManager.addAccountExplicitly(account,null,null)
        accountManager.setAuthToken(
            account,
            "authtoken",
            token.accessToken
        )
        accountManager.setAuthToken(
            account,
            "REFRESH_TOKEN",
            token.refreshToken
        )

        loggedAccountHolder.login(account)
    }

}
