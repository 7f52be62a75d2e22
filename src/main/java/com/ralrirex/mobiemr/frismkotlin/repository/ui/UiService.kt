/*
 * Declares the Retrofit calls that fetch a class description and a UI description by name. Each
 * descName fills the URL path segment, and each call returns a Maybe.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.ui

import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicClass
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicUiDesc
import io.reactivex.rxjava3.core.Maybe
import retrofit2.http.GET
import retrofit2.http.Path

interface UiService {

    @GET("api/ui/classDesc/{descName}")
    fun getClassDesc(
        @Path("descName") descName: String
    ): Maybe<DynamicClass>

    @GET("api/ui/uiDesc/{descName}")
    fun getUiDesc(
        @Path("descName") descName: String
    ): Maybe<DynamicUiDesc>

}
