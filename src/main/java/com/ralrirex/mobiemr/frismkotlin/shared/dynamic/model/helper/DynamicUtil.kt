/*
 * Builds a complete property map for a dynamic class and supplies a default for a missing value
 * list.
 */
package com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.helper

import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicClass
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyValue

class DynamicUtil {
    companion object {
        /**
         * Output keys come only from the class's declared props, so extra names in props are
         * dropped. An absent or null input keeps the declared type as is.
         */
        fun createAllProps(dynamicClass: DynamicClass, props: Map<String, Any?>)
            : Map<String, PropertyValue> = dynamicClass.props.let { descs ->
                descs.entries.associate { (name, desc) ->
                    name to PropertyValue(
                        name,
                        props[name]?.let { desc.type.update(it) } ?: desc.type
                    )
                }
        }

        /**
         * A null list becomes an empty list.
         */
        fun getValues(values: List<PropertyValue>?) : List<PropertyValue> = values ?: emptyList()
    }
}
