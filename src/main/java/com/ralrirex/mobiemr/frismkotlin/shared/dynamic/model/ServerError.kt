/*
 * The failure payload of a ServerResult, which carries only a message text.
 */
package com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model

data class ServerError(val message: String)
