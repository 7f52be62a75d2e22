/*
 * Reads the logged-in account's tokens from AccountManager, using whichever account
 * LoggedAccountHolder currently returns; TokenStore writes them under the same token types.
 */
package com.ralrirex.mobiemr.frismkotlin.network

import android.accounts.AccountManager
import android.content.Context

class TokenProvider(
    context: Context,
    private val loggedAccountHolder: LoggedAccountHolder,
) {

    private val accountManager = AccountManager.get(context)

    /**
     * Returns an empty string when the lookup throws or no token is stored.
     */
    fun accessToken(): String {
        val account = loggedAccountHolder.account()
        val result: Result<String?> = runCatching {
            accountManager.peekAuthToken(account,"authtoken")
        }
       return if(result.isFailure) "" else result.getOrThrow() ?: ""
    }

    /**
     * Unlike accessToken, a failing lookup propagates here, and a missing token comes back as
     * null.
     */
    fun refreshToken(): String? {
        val account = loggedAccountHolder.account()
        return accountManager.peekAuthToken(account, "REFRESH_TOKEN")

    }

}
