/*
 * Holds one observation for a referral; every field except the event list is read-only.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.observation

import com.ralrirex.mobiemr.frismkotlin.repository.program.model.ProgramEvent
import com.ralrirex.mobiemr.frismkotlin.repository.shared.model.DhisItem
import java.time.LocalDate
import java.util.UUID

/**
 * Location may be null, and data-class equality also compares events, so reassigning the list
 * changes equality.
 */
data class Observation(
    val id: UUID,
    val referralId: UUID,
    val dateOfObservation: LocalDate,
    val program: DhisItem,
    val location: DhisItem?,
    var events: List<ProgramEvent>
)
