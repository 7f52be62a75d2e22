/*
 * Records a client's enrolment in one program, with its events and next scheduled session.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.program.model

import com.ralrirex.mobiemr.frismkotlin.repository.shared.model.DhisItem
import java.time.LocalDate
import java.util.UUID

/**
 * clientId, membership, events and both next-session fields can be reassigned, while location and
 * the next-session fields may be null.
 */
data class ClientProgram(
    val id: UUID,
    val enrolmentId: UUID,
    val programId: String,
    var clientId: UUID,
    val enrolmentDate: LocalDate,
    val name: String,
    var membership: Int,
    val location: DhisItem?,
    var events: List<ProgramEvent>,
    var nextSession: String?,
    var nextSessionDate: LocalDate?
)
