/*
 * Holds a household's program enrolment with its recorded events and next planned session.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.program.model

import com.ralrirex.mobiemr.frismkotlin.repository.shared.model.DhisItem
import java.time.LocalDate
import java.util.UUID

/**
 * The var fields, including membership, events and the next-session pair, can be reassigned after
 * construction.
 */
data class HouseholdProgram(
        val id: UUID,
        val enrolmentId: UUID,
        val enrolmentDate: LocalDate,
        val name: String,
        val programId: String,
        var membership: Int,
        var householdId: UUID,
        val location: DhisItem?,
        var events: List<ProgramEvent>,
        var nextSession: String?,
        var nextSessionDate: LocalDate?
)
