/*
 * Pure Mobius update for the register screen. Field events copy one typed value into the model,
 * and a click raises the waiting flag and requests registration. Successful stores the returned
 * account data and clears the flag. The redirect event keeps the model and dispatches a login
 * effect.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.register.eventhandler

import com.ralrirex.mobiemr.frismkotlin.ui.main.effects.MainEffect
import com.ralrirex.mobiemr.frismkotlin.ui.main.effects.MainEffect.LoginEffect
import com.ralrirex.mobiemr.frismkotlin.ui.main.effects.MainEffect.RegisterEffect
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent.RegisterEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.register.model.RegisterDataModel
import com.spotify.mobius.Effects.effects
import com.spotify.mobius.Next
import com.spotify.mobius.Next.dispatch
import com.spotify.mobius.Next.next

/**
 * Because this when is used as an expression, it must be exhaustive without an else. Adding a
 * RegisterEvent subtype therefore needs a branch here.
 */
fun registerUpdate(
        registerDataModel: RegisterDataModel,
        registerEvent: RegisterEvent
): Next<RegisterDataModel, MainEffect> =
    when (registerEvent) {
        is RegisterEvent.NameChanged -> {
            // Each typing event replaces only its own field. All other fields, including
            // waitingLoginResponse, carry over unchanged.
            next(registerDataModel.copy(name = registerEvent.name))
        }

        is RegisterEvent.EmailChanged -> {
            next(registerDataModel.copy(email = registerEvent.email))
        }

        is RegisterEvent.PassChanged -> {
            next(registerDataModel.copy(pass = registerEvent.pass))
        }

        is RegisterEvent.ButtonClicked -> {
            // Sets loading on and emits RegisterEffect.SavingCompleted and Register with the typed
            // fields; only Successful turns loading back off.
            next(registerDataModel.copy(waitingLoginResponse = true), effects(
                RegisterEffect.SavingCompleted,
                RegisterEffect.Register(registerDataModel.name, registerDataModel.email, registerDataModel.pass)
            ))
        }

        is RegisterEvent.Successful -> {
            // Email is overwritten with the value from the success event, so it may differ from
            // what was typed. Name and pass are kept as they were.
            next(
                    registerDataModel.copy(
                            email = registerEvent.email,
                            accountName = registerEvent.accountName,
                            authToken = registerEvent.authToken,
                            waitingLoginResponse = false,
                    )
            )
        }
        is RegisterEvent.RedirectToMobiemrConnect -> {
            // dispatch emits the effect without a new model, so the current RegisterDataModel
            // stays as it is.
            dispatch(effects(LoginEffect.RedirectToMobiemrConnect))
        }
    }
