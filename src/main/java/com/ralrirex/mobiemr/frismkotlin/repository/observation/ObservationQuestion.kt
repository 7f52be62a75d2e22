/*
 * Holds one observation question with its choice values and nullable, reassignable answer fields.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.observation

import com.ralrirex.mobiemr.frismkotlin.repository.shared.model.DhisItem
import java.util.UUID

/**
 * Equality covers the answer fields too, so it shifts once they are set.
 */
data class ObservationQuestion(
    val id: UUID,
    val name: String,
    val type: String,
    val values: List<DhisItem>,
    var typedAnswer: DhisItem?,
    var plainAnswer: String?,
    var dataElementId: String?
)
