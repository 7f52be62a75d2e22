/*
 * Holds one program-event question with its choice values and nullable, reassignable answer
 * fields.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.program.model

import com.ralrirex.mobiemr.frismkotlin.repository.shared.model.DhisItem
import java.util.UUID

/**
 * Has the same fields as ObservationQuestion but is a separate type, so neither converts to the
 * other.
 */
data class EventQuestion(
    val id: UUID,
    val name: String,
    val type: String,
    val values: List<DhisItem>,
    var typedAnswer: DhisItem?,
    var plainAnswer: String?,
    var dataElementId: String?
)
