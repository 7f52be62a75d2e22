package com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model

/**
 * A call to a server module's method, and its answer: the same shape goes out with the arguments and
 * comes back with the result, both carried in additionalData.
 */
data class ServerEvent(
    val module: String,
    val method: String,
    val additionalData: ServerResult<TypedValue, ServerError>,
)
