/*
 * Defines two household states, Current and Old, with no data attached.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.household.model

enum class HouseholdUse {
    Current,
    Old,
}
