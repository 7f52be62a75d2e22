/*
 * Bundles the login, register and dynamic-UI screen models into one immutable value, so a single
 * state object can carry all three screens' data.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.model

import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.DynamicUiDataModel
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.login.model.LoginDataModel
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.register.model.RegisterDataModel

data class MainDataModel (
    val loginDataModel: LoginDataModel,
    val registerDataModel: RegisterDataModel,
    val dynamicUiDataModel: DynamicUiDataModel
) {
    companion object {
        /**
         * Builds a fresh starting value; the login and register arguments are positional, so their
         * order must follow those classes' constructors.
         */
        fun default(): MainDataModel {
            return MainDataModel(
                dynamicUiDataModel = DynamicUiDataModel.default(),
                loginDataModel = LoginDataModel("", "", false, "", ""),
                registerDataModel = RegisterDataModel("", "", "", false, "", "")
            )
        }
    }
}
