/*
 * Holds one named item that pairs a UUID with a separate dhisId string.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.shared.model

import java.util.UUID

data class DhisItem(
    val id: UUID,
    val name: String,
    val dhisId: String
)
