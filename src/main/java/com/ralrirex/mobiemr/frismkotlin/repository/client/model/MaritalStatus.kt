/*
 * Holds the marital status values, and Client's maritalStatus may also be null.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.client.model

enum class MaritalStatus {
    Single, Married
}
