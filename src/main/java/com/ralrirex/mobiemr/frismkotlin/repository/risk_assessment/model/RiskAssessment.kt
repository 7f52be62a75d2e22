/*
 * Holds one client's risk assessment, with its date, score, facility and program stage, plus its
 * AssessmentQuestion list; programId and questions stay reassignable.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.risk_assessment.model

import com.ralrirex.mobiemr.frismkotlin.repository.shared.model.DhisItem
import java.time.LocalDate
import java.util.UUID

data class RiskAssessment(
        val id: UUID,
        val clientId: UUID,
        var programId: String?,
        val programStage: DhisItem?,
        val dateOfAssessment: LocalDate,
        val facility: DhisItem?,
        val score: Double,
        var questions: List<AssessmentQuestion>
)
