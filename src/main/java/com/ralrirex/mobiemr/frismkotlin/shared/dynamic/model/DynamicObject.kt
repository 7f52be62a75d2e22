/*
 * Holds a dynamic object as a class name plus property values keyed by name, and converts between
 * plain values, typed values and a JSON form. Paths are resolved by folding their segments over
 * nested typed values. create maps ordinary values to typed values. computeTypedValueToJson writes
 * a "type" field and then a "value" field, or "class" and "props" for objects, and
 * computeJsonToTypedValue reads that tag back to pick the variant.
 */
package com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model

import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import java.util.UUID
import org.slf4j.Logger
import org.slf4j.LoggerFactory

data class DynamicObject(
        val className: String,
        val props: Map<String, PropertyValue>,
) {
    /**
     * Keys the values by their own name, so a duplicate name keeps only the last value.
     */
    constructor(className: String, props: List<PropertyValue>) : this(
            className,
            associateBy(props),
    )

    fun toTypedValue(): TypedValue = TypedValue.Object(this)

    /**
     * A missing property gives None rather than null, so callers always get a typed value.
     */
    fun getData(key: PropertyPathSegment): TypedValue {
        return props[key.key]?.typedValue ?: TypedValue.None
    }

    companion object {
        // Walks the path: object segments look up properties, list segments use the index.
        fun TypedValue.getData(path: PropertyPath): TypedValue {
            // The fold starts from the receiver, so an empty path returns the receiver unchanged.
            return path.keys.fold(this) { acc, key ->
                when (acc) {
                    is TypedValue.Object -> {
                        // A missing property or null object gives None, and any further segment on
                        // None then throws through error().
                        acc.obj?.getData(key) ?: TypedValue.None
                    }

                    is TypedValue.List -> {
                        // An index outside the list throws IndexOutOfBoundsException instead of
                        // giving None.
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
            return props.associateBy { it.name }
        }

        /**
         * Converts element by element for lists and sets, and gives None for null or any unmatched
         * type.
         */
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

        /**
         * The extension above compiles to the same JVM signature, getData(TypedValue,
         * PropertyPath), so this overload needs a different JVM name.
         */
        @JvmName("getDataOf")
        fun getData(model: TypedValue, path: PropertyPath): TypedValue = model.getData(path)
    }
}

/**
 * One logger shared by the top-level conversion functions in this file.
 */
var logger: Logger = LoggerFactory.getLogger(DynamicObject::class.java)

fun TypedValue?.isNullOrEmpty(): Boolean {
    return this == null || this.isEmpty()
}

private const val TYPE = "type"
private const val VALUE = "value"

/**
 * A missing type tag gives None, a missing value usually gives the empty form of the tagged type,
 * and an unknown tag throws IllegalArgumentException.
 */
fun computeJsonToTypedValue(element: TypedValueJsonElement): TypedValue {
    logger.info("begin: computeJsonToTypedValue")
    var typedValue: TypedValue
    when (val type = element.getAsString(TYPE)) {
        null -> {
            typedValue = TypedValue.None
        }

        "None" -> {
            typedValue = TypedValue.None
        }

        "Boolean" -> {
            typedValue = TypedValue.Boolean(element.getAsBoolean(VALUE))
        }

        "Number" -> {
            typedValue = element.getAsNumber(VALUE)?.let { TypedValue.Number(it) } ?: TypedValue.Number()
        }

        "String" -> {
            typedValue = element.getAsString(VALUE)?.let { TypedValue.String(it) } ?: TypedValue.String()
        }

        "Text" -> {
            typedValue = element.getAsString(VALUE)?.let { TypedValue.Text(it) } ?: TypedValue.Text()
        }

        "Date" -> {
            // A value that fails to parse as an ISO local date is swallowed and falls back to an
            // empty Date.
            typedValue = element.getAsString(VALUE)?.let { try{TypedValue.Date(LocalDate.parse(it))}catch (e: Exception){null} } ?: TypedValue.Date()
        }

        "Object" -> {
            // Decodes the object only when the element has a "class" or "props" field, and
            // otherwise gives an empty Object.
            typedValue = (if (element.isObjectAndHasProp("class") || element.isObjectAndHasProp("props")) element.asObject()?.let { TypedValue.Object(it) } else null) ?: TypedValue.Object()
        }

        "Error" -> {
            typedValue = element.getAsString(VALUE)?.let { TypedValue.Error(it) } ?: TypedValue.Text()
        }

        "Key" -> {
            // Unlike Date, a malformed key string is not caught, and UUID.fromString throws.
            typedValue = element.getAsString(VALUE)?.let { TypedValue.Key(UUID.fromString(it)) } ?: TypedValue.Key()
        }

        "List" -> {
            typedValue = element.getAsList(VALUE, TypedValue::class.java)?.let { TypedValue.List(it) } ?: TypedValue.List()
        }

        "Set" -> {
            typedValue = element.getAsSet(VALUE, TypedValue::class.java)?.let { TypedValue.Set(it) } ?: TypedValue.Set()
        }

        "Path" -> {
            typedValue = element.getAsString(VALUE)?.let { TypedValue.Path(PropertyPath.parse(it)) } ?: TypedValue.Path()
        }

        else -> {
            // Matches the "Enum<...>" tags written by computeTypedValueToJson, with the full tag
            // passed on to Enum.valueOf.
            typedValue = if (type.startsWith("Enum")) {
                TypedValue.Enum.valueOf(type, element.getAsString(VALUE))
            } else {
                throw IllegalArgumentException("Undefined type: $type")
            }
        }
    }
    logger.info("end:   computeJsonToTypedValue")
    return typedValue
}

fun computeTypedValueToJson(jsonGenerator: TypedValueJsonGenerator, typedValue: TypedValue) {
    // Writes fields only, so the caller must already have opened the enclosing JSON object and
    // must close it.
    jsonGenerator.writeObjectField(TYPE, if (typedValue is TypedValue.Enum) "Enum<${typedValue.clazz?.simpleName ?: "*"}>" else typedValue.javaClass.simpleName)
    when (typedValue) {
        is TypedValue.Object -> {
            // A null object writes only the type tag, which the reader turns back into an empty
            // Object.
            typedValue.obj?.let {
                jsonGenerator.writeObjectField("class", it.className)
                jsonGenerator.writeArrayFieldStart("props")
                // Properties go out as an array, and each value keeps its own name, which the list
                // constructor uses to key them again.
                for (prop in it.props.values) {
                    jsonGenerator.writeObject(prop)
                }
                jsonGenerator.writeEndArray()
            }
        }

        is TypedValue.List -> {
            jsonGenerator.writeArrayFieldStart(VALUE)
            for (value in typedValue.list) {
                jsonGenerator.writeObject(value)
            }
            jsonGenerator.writeEndArray()
        }

        is TypedValue.Set -> {
            jsonGenerator.writeArrayFieldStart(VALUE)
            for (value in typedValue.set) {
                jsonGenerator.writeObject(value)
            }
            jsonGenerator.writeEndArray()
        }

        is TypedValue.Enum -> {
            // An enum with no constant writes no value field.
            typedValue.enum?.name?.let {
                jsonGenerator.writeStringField(VALUE, it)
            }
        }
        is TypedValue.Boolean -> typedValue.value?.let { jsonGenerator.writeObjectField(VALUE, it) }
        is TypedValue.Date -> typedValue.value?.let { jsonGenerator.writeObjectField(VALUE, it) }
        is TypedValue.Key -> typedValue.value?.let { jsonGenerator.writeObjectField(VALUE, it) }
        TypedValue.None -> typedValue.value?.let { jsonGenerator.writeObjectField(VALUE, it) }
        is TypedValue.Number -> typedValue.value?.let { jsonGenerator.writeObjectField(VALUE, it) }
        is TypedValue.Path ->  jsonGenerator.writeObjectField(VALUE, typedValue.propertyPath.toString())
        is TypedValue.String -> typedValue.value?.let { jsonGenerator.writeObjectField(VALUE, it) }
        is TypedValue.Text -> typedValue.value?.let { jsonGenerator.writeObjectField(VALUE, it) }
        else -> typedValue.value?.let { jsonGenerator.writeObjectField(VALUE, it) }
    }
}
