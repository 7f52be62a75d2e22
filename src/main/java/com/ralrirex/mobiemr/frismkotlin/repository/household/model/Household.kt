/*
 * Holds a household with its location items, caregivers and members; every field except id and
 * partitionId is a var, so callers can change it in place.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.household.model

import com.ralrirex.mobiemr.frismkotlin.repository.shared.model.DhisItem
import java.util.UUID

data class Household(
    val id: UUID,
    var name: String,
    val partitionId: UUID,
    var membership: Int,
    var address: String?,
    var ward: DhisItem?,
    var village: String?,
    var nearestSchool: DhisItem?,
    var nearestHealthFacility: DhisItem?,
    var caregivers: List<Caregiver>,
    var members: List<HouseholdMember>,
)
