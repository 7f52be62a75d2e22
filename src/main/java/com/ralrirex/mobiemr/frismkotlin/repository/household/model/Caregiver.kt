/*
 * Holds one caregiver, where only id and firstname are required and the rest may be null.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.household.model

import java.util.UUID

data class Caregiver(
    val id: UUID,
    val firstname: String,
    val surname: String?,
    val phoneNumber: String?,
    val relationship: Relationship?,
)
