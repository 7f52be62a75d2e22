/*
 * Enumerates four session states: pending, fulfilled, no-show and cancelled.
 */
package com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model

enum class ClientSessionStatus {
    Pending,
    Fulfilled,
    NoShow,
    Cancelled
}
