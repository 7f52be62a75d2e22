package com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model

/**
 * A JSON element as the typed value conversion reads it, so the shared model needs no JSON library.
 * A key that is missing, or asked of an element that is not an object, reads as null.
 */
interface TypedValueJsonElement {
    fun get(key: String): TypedValueJsonElement?
    fun isObjectAndHasProp(key: String): Boolean
    fun asBoolean(): Boolean?
    fun asString(): String?
    fun asNumber(): Number?
    fun asList(contentClazz: Class<TypedValue>): List<TypedValue>
    fun asSet(contentClazz: Class<TypedValue>): Set<TypedValue>
    fun asObject(): DynamicObject?

    fun getAsString(key: String) = if (isObjectAndHasProp(key)) get(key)?.asString() else null
    /**
     * The getAs helpers check isObjectAndHasProp first. A missing key or a non-object gives null
     * before get is called.
     */
    fun getAsBoolean(key: String) = if (isObjectAndHasProp(key)) get(key)?.asBoolean() else null
    /**
     * A number as the model computes with it, a Double; an empty or non-numeric text gives null.
     */
    fun getAsNumber(key: String): Number? = if (isObjectAndHasProp(key)) get(key)?.asNumber()?.toString()?.toDoubleOrNull() else null
    /**
     * A missing key gives null, not an empty list.
     */
    fun getAsList(key: String, contentClazz: Class<TypedValue>) =
        if (isObjectAndHasProp(key)) get(key)?.asList(contentClazz) else null
    fun getAsSet(key: String, contentClazz: Class<TypedValue>) =
        if (isObjectAndHasProp(key)) get(key)?.asSet(contentClazz) else null
}

/**
 * Writes JSON in the order of a streaming generator: fields of the current object, and arrays
 * opened and closed around their elements.
 */
interface TypedValueJsonGenerator {
    /**
     * Field writes go into the current object and writeObject into the current array. Each
     * writeArrayFieldStart is closed by exactly one writeEndArray.
     */
    fun writeObjectField(fieldName: String, pojo: Any)
    fun writeArrayFieldStart(fieldName: String)
    fun writeObject(pojo: Any)
    fun writeEndArray()
    fun writeStringField(fieldName: String, value: String)
}
