package com.ralrirex.mobiemr.frismkotlin.network

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context

/**
 * Keeps the logged account in AccountManager, where TokenStore puts it with its tokens; before a
 * login in this run the app's first account counts as logged.
 */
class AccountManagerLoggedAccountHolder(context: Context) : LoggedAccountHolder {
    private val accountManager = AccountManager.get(context)
    private var account: Account? = null

    override fun login(account: Account) {
        this.account = account
    }

    override fun logout() {
        // When nothing was logged in this run, this removes the fallback account. account() then
        // returns the next account of the type, if there is one.
        account()?.let { accountManager.removeAccountExplicitly(it) }
        account = null
    }

    /**
     * With several accounts of this type and no login, whichever AccountManager lists first is
     * used.
     */
    override fun account(): Account? = account ?: accountManager.getAccountsByType(ACCOUNT_TYPE).firstOrNull()

    override fun username(): String? = account()?.name

    /**
     * Reads the realm roles of the access token.
     */
    override fun isInRole(role: String): Boolean {
        // peekAuthToken only reads the cached token. No account or no cached token means no role.
        val token = account()?.let { accountManager.peekAuthToken(it, "authtoken") } ?: return false
        val realmAccess = JwtUtils.decodeJwtToken(token)["realm_access"]?.asObject(Map::class.java)
        // A missing claim, or roles that are not a list, count as not in the role.
        return (realmAccess?.get("roles") as? List<*>)?.contains(role) == true
    }

    companion object {
        const val ACCOUNT_TYPE = "com.ralrirex.mobiemr"
    }
}
