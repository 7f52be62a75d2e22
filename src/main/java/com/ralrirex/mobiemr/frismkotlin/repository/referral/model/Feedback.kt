/*
 * Holds feedback on a referral; appropriateReferral is nullable, so it can stay unanswered.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.referral.model

import java.util.UUID

data class Feedback(
    val id: UUID,
    val appropriateReferral: Boolean?,
    val comment: String
)
