/*
 * Holds the two gender identity values, and Client's genderIdentity must have one.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.client.model

enum class GenderIdentity {
    Male,Female
}
