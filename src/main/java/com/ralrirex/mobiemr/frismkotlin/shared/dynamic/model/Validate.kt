/*
 * Groups optional validation rules for a field; a null field means that rule is not set.
 */
package com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model

data class Validate(
    val required: Boolean? = null,
    val regex: String? = null,
    val length: ValidRange? = null,
    val range: ValidRange? = null
) {
    companion object {
        fun default(): Validate = Validate()
    }
}
