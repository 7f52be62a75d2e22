/*
 * Android account authenticator that the system calls through AccountManager. Its only real work
 * is in addAccount and getAuthToken: it returns a cached token if one exists, and otherwise
 * returns an Intent that opens LoginActivity. That Intent carries the
 * AccountAuthenticatorResponse, so the login screen can deliver the result to the original caller.
 * The other operations return empty or negative Bundles.
 */
package com.ralrirex.mobiemr.frismkotlin.network

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.ralrirex.mobiemr.frismkotlin.ui.main.LoginActivity

class AccountAuthenticator(private val context: Context) : AbstractAccountAuthenticator(context) {
    override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle {
        return Bundle()
    }

    override fun addAccount(
        response: AccountAuthenticatorResponse?,
        accountType: String?,
        authTokenType: String?,
        requiredFeatures: Array<out String>?,
        options: Bundle?
    ): Bundle {
        val i = Intent(context, LoginActivity::class.java)
        i.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
        // NEW_TASK is required because the Intent may be started from a non-Activity context;
        // CLEAR_TASK shows the login screen in a fresh task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val retVal = Bundle()
        retVal.putParcelable(AccountManager.KEY_INTENT, i)

        return retVal
    }

    override fun confirmCredentials(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        options: Bundle?
    ): Bundle {
        return Bundle()
    }

    override fun getAuthToken(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        authTokenType: String?,
        options: Bundle?
    ): Bundle {
        val am = AccountManager.get(context)

        // Reads only the token cached by AccountManager for this account and type, with no network
        // call; it is null when none was stored or after it was invalidated.
        val accessToken = am.peekAuthToken(account, authTokenType)

        // A non-empty cached token is returned directly in the standard account-name, account-type
        // and token keys.
        if (!TextUtils.isEmpty(accessToken)) {
            val result = Bundle()
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account?.name)
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account?.type)
            result.putString(AccountManager.KEY_AUTHTOKEN, accessToken)
            return result
        }

        // no stored token, so create the intent to launch the login activity

        val i = Intent(context, LoginActivity::class.java)
        i.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        val retVal = Bundle()
        retVal.putParcelable(AccountManager.KEY_INTENT, i)

        return retVal
    }

    override fun getAuthTokenLabel(authTokenType: String?): String {
        TODO("Not yet implemented")
    }

    override fun updateCredentials(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        authTokenType: String?,
        options: Bundle?
    ): Bundle {
        return Bundle()
    }

    override fun hasFeatures(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        features: Array<out String>?
    ): Bundle {
        val result = Bundle()
        // Reports false for every feature set, so any account lookup that requires features finds
        // no match here.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false)
        return result
    }
}
