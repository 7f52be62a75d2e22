/*
 * Records a household's enrollment in a group; groupId is the only mutable field and may be null.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.group

import java.time.LocalDate
import java.util.UUID

data class GroupHousehold(
    val id: UUID,
    val name: String,
    val householdId: UUID,
    var groupId: UUID?,
    val enrolledDate: LocalDate,
)
