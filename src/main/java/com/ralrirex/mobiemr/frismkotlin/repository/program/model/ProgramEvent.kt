/*
 * Describes one program session, holding its participants, questions and nullable status and
 * location.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.program.model

import com.ralrirex.mobiemr.frismkotlin.repository.shared.model.DhisItem
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.SessionStatus
import java.time.LocalDate
import java.util.UUID

/**
 * attendance is stored on its own; nothing in this class ties it to the size of participants.
 */
data class ProgramEvent(
        val id: UUID,
        val programId: UUID,
        val dhisEvent: DhisItem,
        var attendance: Int,
        var participants: List<ProgramEnrolment>,
        val location: DhisItem?,
        val dateInitiated: LocalDate,
        val status: SessionStatus?,
        var questions: List<EventQuestion>
)
