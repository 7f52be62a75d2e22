/*
 * Holds a named referral service whose nullable dataElementId can be assigned after construction.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.referral.model

import java.util.UUID

data class ReferralService(
    val id: UUID,
    val name: String,
    var dataElementId: String?
)
