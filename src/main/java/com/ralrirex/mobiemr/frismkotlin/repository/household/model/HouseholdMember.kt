/*
 * Holds one household member, with optional relationship and optional UUID links to a client and a
 * caregiver.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.household.model

import java.util.UUID

data class HouseholdMember(
    val id: UUID,
    val name: String,
    val phoneNumber: String?,
    val relationship: Relationship?,
    val clientId: UUID?,
    val caregiverId: UUID?,
)
