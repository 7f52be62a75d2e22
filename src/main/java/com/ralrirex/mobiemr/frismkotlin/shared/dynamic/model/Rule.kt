/*
 * Jackson-mapped rule that pairs an event name with an expression string, with every missing field
 * defaulting to empty.
 */
package com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model

import com.fasterxml.jackson.annotation.JsonProperty

data class Rule (
    @JsonProperty("name") val name:String = "",
    @JsonProperty("event") val event: String = "",
    @JsonProperty("expr")val expr : String = ""
)
