package com.ralrirex.mobiemr.frismkotlin.network

import android.accounts.Account

/**
 * Holder for current logged in user info.
 */
interface LoggedAccountHolder {
    fun isInRole(role: String): Boolean
    fun login(account: Account)
    fun logout()
    /**
     * Null when no account is logged in.
     */
    fun account(): Account?
    fun username(): String?
}
