/*
 * Holds one cohort's record, with its identity, name, registration date, manager, program and
 * location fixed. Its membership count, status, enrolment and event lists and next-session details
 * can be reassigned after creation.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.cohort.model

import com.ralrirex.mobiemr.frismkotlin.repository.program.model.ProgramEnrolment
import com.ralrirex.mobiemr.frismkotlin.repository.program.model.ProgramEvent
import com.ralrirex.mobiemr.frismkotlin.repository.shared.model.DhisItem
import java.time.LocalDate
import java.util.UUID

/**
 * As a data class, its equality and hashCode cover every field, so reassigning a list or the
 * status changes equality.
 */
data class Cohort(
    val id: UUID,
    val partitionId: UUID,
    val name: String,
    val registrationDate: LocalDate,
    var membership: Int,
    var status: CohortStatus?,
    val description: String?,
    val managerId: UUID,
    val program: DhisItem,
    val location: DhisItem,
    var enrolments: List<ProgramEnrolment>,
    var events: List<ProgramEvent>,
    var nextSession: String?,
    var nextSessionDate: LocalDate?
)
