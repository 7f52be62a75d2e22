/*
 * Bound service that exposes AccountAuthenticator's binder to the system account framework.
 */
package com.ralrirex.mobiemr.frismkotlin.network

import android.app.Service
import android.content.Intent
import android.os.IBinder

class AccountAuthenticatorService: Service() {
    private lateinit var authenticator: AccountAuthenticator

    /**
     * onCreate runs before onBind, so the lateinit authenticator is set before the system reads
     * it.
     */
    override fun onCreate() {
        authenticator = AccountAuthenticator(this)
    }

    override fun onBind(intent: Intent): IBinder {
        return authenticator.iBinder
    }
}
