/*
 * Carries one immutable set of dates, test results, prescriptions and supplies, identified by a
 * UUID; every field but the id is nullable, so a value can exist with any subset filled in.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.referral.model

import java.time.LocalDate
import java.util.UUID

/**
 * Data-class equality covers every property, so two values with the same id but different details
 * are unequal. The Boolean? fields keep null apart from false, and the Int? lengths have no
 * enforced unit or range.
 */
data class SupportingInformation(
    val id: UUID,
    val dateOfLastHivTest: LocalDate?,
    val resultOfLastTest: String?,
    val dateOfLastSRHCheck: LocalDate?,
    val anyCurrentTreatment: Boolean?,
    val specifyCurrentTreatment: String?,
    val dateSupplied: LocalDate?,
    val mostRecentVLResult: String?,
    val dateOfMostRecentVLTest: LocalDate?,
    val dateOfHIVPositiveDiagnosis: LocalDate?,
    val dateOfARTInitiation: LocalDate?,
    val lengthOfCurrentARTPrescription: Int?,
    val currentDrugRegimen: String?,
    val firstSecondThirdLine: String?,
    val dateOfPrEPPrescription: LocalDate?,
    val lengthOfCurrentPrEPPrescription: Int?,
    val typeOfPrEP: String?,
    val currentContraceptionType: String?,
    val dateOfNextContraception: LocalDate?,
    val stiDiagnosis: String?,
    val dateOfSTIDiagnosis: LocalDate?,
    val treatmentGivenForSTI: String?,
    val specifyFollowUpRequired: String?,
    val dateOfLastSupply: LocalDate?,
    val condomLubricantsSupplied: Boolean?
)
