/*
 * Holds the two sex-at-birth values, and Client's sexAtBirth must have one.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.client.model

enum class SexAtBirth {
    Male, Female
}
