package com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model

import java.time.ZoneId
import java.util.Date
import java.util.UUID

data class DynamicObject(
        val className: String,
        val props: Map<String, PropertyValue>,
) {
    constructor(className: String, props: List<PropertyValue>) : this(
            className,
            associateBy(props),
    )

    fun toTypedValue(): TypedValue = TypedValue.Object(this)

    fun getData(key: PropertyPathSegment): TypedValue {
        return props[key.key]?.typedValue ?: TypedValue.None
    }

    companion object {
        // Walks the path: object segments look up properties, list segments use the index.
        fun TypedValue.getData(path: PropertyPath): TypedValue {
            // A list segment uses the index and throws if it is out of range; a null object yields
            // None, and a scalar before the path ends raises an error.
            return path.keys.fold(this) { acc, key ->
                when (acc) {
                    is TypedValue.Object -> {
                        acc.obj?.getData(key) ?: TypedValue.None
                    }

                    is TypedValue.List -> {
                        acc.list[key.index]
                    }

                    is TypedValue.Path,
                    is TypedValue.Key,
                    is TypedValue.Date,
                    is TypedValue.String,
                    is TypedValue.Text,
                    is TypedValue.Number,
                    is TypedValue.Boolean,
                    is TypedValue.Enum,
                    is TypedValue.Set,
                    is TypedValue.Error,
                    is TypedValue.None,
                        -> error("Property path is invalid: '$path'")
                }
            }
        }

        private fun associateBy(props: List<PropertyValue>): Map<String, PropertyValue> {
            // When two values share a name, the last one in the list is kept.
            return props.associateBy { it.name }
        }

        fun create(value: Any?): TypedValue {
            return when (value) {
                is String -> if (value.length < 50) TypedValue.String(value) else TypedValue.Text(value)
                is Number -> TypedValue.Number(value)
                is Date -> TypedValue.Date(value.toInstant().atZone(ZoneId.systemDefault()).toLocalDate())
                is DynamicObject -> TypedValue.Object(value)
                is Boolean -> TypedValue.Boolean(value)
                is Enum<*> -> TypedValue.Enum.create(value)
                is UUID -> TypedValue.Key(value)
                is List<*> -> TypedValue.List(value.map(::create))
                is Set<*> -> TypedValue.Set(value.map(::create).toSet())
                is PropertyPath -> TypedValue.Path(value)
                is TypedValue -> value
                else -> TypedValue.None
            }
        }

        fun default(): DynamicObject {
            return DynamicObject("", listOf())
        }

        /**
         * An empty object as a typed value.
         */
        fun of(): TypedValue = TypedValue.Object(default())

        @JvmName("getDataOf")
        fun getData(model: TypedValue, path: PropertyPath): TypedValue = model.getData(path)
    }
}
