/*
 * Defines a Retrofit GET to /api/me that sends its argument as the Authentication header.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.security

import io.reactivex.rxjava3.core.Maybe
import retrofit2.http.GET
import retrofit2.http.Header

interface UserService {
    @GET( "/api/me" )
    fun me( @Header( "Authentication" ) authentication : String ): Maybe<String>;
}
