/*
 * Describes a named class by its property descriptors, keyed by name, and its rules.
 */
package com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model

data class DynamicClass(
        val name: String,
        val props: Map<String, PropertyDesc>,
        val rules: List<Rule>,
) {
    /**
     * Keys descriptors by name, so if two share a name the later one wins.
     */
    constructor(name: String, props: List<PropertyDesc>, rules: List<Rule> = listOf()) : this(
            name,
            props.associateBy { it.name },
            rules,
    )

    companion object {
        fun default(): DynamicClass {
            return DynamicClass("", mapOf(), listOf())
        }
    }
}
