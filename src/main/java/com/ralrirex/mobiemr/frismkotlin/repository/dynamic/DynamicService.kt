/*
 * Declares the endpoint that posts a ServerEvent as the request body and returns a ServerEvent as
 * an RxJava Maybe.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.dynamic

import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.ServerEvent
import io.reactivex.rxjava3.core.Maybe
import retrofit2.http.Body
import retrofit2.http.POST

interface DynamicService {
    /**
     * The relative path resolves against the base URL of the creating Retrofit.
     */
    @POST("api/dynamic/eventSubmit")
    fun eventSubmit(@Body event: ServerEvent): Maybe<ServerEvent>
}
