/*
 * Plain value of five nullable strings; expires_in is text, not a number.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.model

data class UserLoginResponseModel(
    val access_token: String?,
    val token_type: String?,
    val refresh_token: String?,
    val expires_in: String?,
    val scope: String?
)
