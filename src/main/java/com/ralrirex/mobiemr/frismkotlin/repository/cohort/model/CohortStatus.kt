/*
 * The two values a cohort's status can hold; Cohort.status may also be null.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.cohort.model

enum class CohortStatus {
    Active,
    Completed
}
