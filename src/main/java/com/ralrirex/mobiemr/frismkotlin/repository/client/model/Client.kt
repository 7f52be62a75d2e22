/*
 * Holds one client's demographics, birth details, contact data, organisation units and risk data
 * as a single record. All fields are fixed after construction except uic, riskScore and
 * householdId.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.client.model

import com.ralrirex.mobiemr.frismkotlin.repository.shared.model.DhisItem
import java.time.LocalDate
import java.util.UUID

/**
 * Kotlin generates equals, hashCode and copy from every constructor property, so changing uic,
 * riskScore or householdId changes an existing instance's equality and hash. Nothing derives age
 * from dateOfBirth. riskAssessmentProgram is the only property with a default.
 */
data class Client(
        val dateOfBirth: LocalDate,
        val surname: String?,
        val name: String,
        val id: UUID,
        val age: Int,
        val sexAtBirth: SexAtBirth,
        val maritalStatus: MaritalStatus?,
        val multipleBirth: Boolean?,
        val birthOrder: Int?,
        val genderIdentity: GenderIdentity,
        val mothersFirstName: String?,
        val nationalIdNumber: String?,
        val districtOfBirth: DhisItem,
        val registeringOrgUnit: DhisItem,
        val clientOkWithTelephoneContact: Boolean?,
        val telephoneNumber: String?,
        var uic: String?,
        val riskAssessmentProgram: String = "Risk Assessment",
        var riskScore: Double,
        var householdId: UUID?
)
