/*
 * Lists the five relationship kinds that Caregiver and HouseholdMember can carry.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.household.model

enum class Relationship {
    ContactPerson,
    NextOfKin,
    Parent,
    Child,
    Member,
}
