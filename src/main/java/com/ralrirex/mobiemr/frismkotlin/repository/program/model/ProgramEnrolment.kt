/*
 * Records one member's enrolment with its enrolment date; programId is nullable and reassignable.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.program.model

import java.time.LocalDate
import java.util.UUID

data class ProgramEnrolment(
        val id: UUID,
        val name: String,
        val memberId: UUID,
        var programId: UUID?,
        val enrolledDate: LocalDate
) {
}
