/*
 * Models one client's referral between two facilities, with requested and provided services kept
 * as separate DhisItem lists.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.referral.model

import com.ralrirex.mobiemr.frismkotlin.repository.shared.model.DhisItem
import java.time.LocalDate
import java.util.UUID

/**
 * Only program, status, supportingInformation and feedback are var, so they can change after
 * creation; other fields need copy() to change.
 */
data class Referral(
    val id: UUID,
    val clientId: UUID,
    var program:DhisItem?,
    val serialNumber: String,
    val dateOfReferral: LocalDate,
    val dateOfVisit: LocalDate?,
    val initiatingFacility: DhisItem,
    val referredToFacility: DhisItem,
    val expectedVisitDate: LocalDate,
    val otherSpecify:String?,
    var status: ReferralStatus,
    val servicesRequested: List<DhisItem>,
    val servicesProvided: List<DhisItem>,
    var supportingInformation: SupportingInformation?,
    var feedback: Feedback?
)
