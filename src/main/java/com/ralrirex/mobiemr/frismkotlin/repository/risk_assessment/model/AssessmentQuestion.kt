/*
 * Holds one assessment question with its allowed DhisItem values and its answer, stored either as
 * a chosen item or as plain text.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.risk_assessment.model

import com.ralrirex.mobiemr.frismkotlin.repository.shared.model.DhisItem
import java.util.UUID

data class AssessmentQuestion(
        val id: UUID,
        val name: String,
        val type: String,
        val values: List<DhisItem>,
        var typedAnswer: DhisItem?,
        var plainAnswer: String?,
        var dataElementId: String?
)
