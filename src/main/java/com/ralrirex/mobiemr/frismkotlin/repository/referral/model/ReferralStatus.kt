/*
 * Lists the three states that a referral's status can take.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.referral.model

enum class ReferralStatus{
    Active,
    Completed,
    Revoked
}
