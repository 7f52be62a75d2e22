/*
 * Holds one group's record: its id, partition, name, formation date, program and location are
 * fixed, while its description, membership count, household and event lists and next-session
 * details can be reassigned.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.group

import com.ralrirex.mobiemr.frismkotlin.repository.program.model.ProgramEvent
import com.ralrirex.mobiemr.frismkotlin.repository.shared.model.DhisItem
import java.time.LocalDate
import java.util.UUID

data class Group(
    val id: UUID,
    val partitionId: UUID,
    val name: String,
    val dateFormed: LocalDate,
    val program: DhisItem,
    val location: DhisItem,
    var description: String?,
    var membership: Int,
    var households: List<GroupHousehold>,
    var events: List<ProgramEvent>,
    var nextSession: String?,
    var nextSessionDate: LocalDate?
)
