package com.ralrirex.mobiemr.frismkotlin.repository.user

import io.reactivex.rxjava3.core.Maybe
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The sign-in server's token endpoint, asked for a token with a user's name and password.
 */
interface LoginService {
    /**
     * The path is relative to the server_url base and has the realm fixed in it. The reply stays
     * raw text.
     */
    @FormUrlEncoded
    @POST("auth/realms/mobiemr/protocol/openid-connect/token")
    fun loginUser(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("grant_type") grantType: String,
        @Header("Authorization") authorization: String
    ): Maybe<String>
}
