/*
 * Defines an immutable family of value wrappers, each holding one payload plus a validation
 * message (msg) and a validity flag (valid). update returns a new wrapper built from a raw input,
 * updateValidity replaces msg and valid, and isEmpty reports whether the payload is absent.
 * updateValue walks a PropertyPath down through nested Object and List wrappers, copies every
 * level it passes and puts the new value at the last segment. None is the placeholder at unfilled
 * positions; its update hands the raw value to DynamicObject.create.
 */
package com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model

import com.ralrirex.mobiemr.frismkotlin.repository.client.model.GenderIdentity
import com.ralrirex.mobiemr.frismkotlin.repository.client.model.MaritalStatus
import com.ralrirex.mobiemr.frismkotlin.repository.client.model.SexAtBirth
import com.ralrirex.mobiemr.frismkotlin.repository.cohort.model.CohortStatus
import com.ralrirex.mobiemr.frismkotlin.repository.household.model.Relationship
import com.ralrirex.mobiemr.frismkotlin.repository.referral.model.ReferralStatus
import java.time.LocalDate
import java.util.UUID

sealed class TypedValue {
    /**
     * Variants never mutate themselves; they return a copy or a passed-in instance, and several
     * cast the input directly, so an input of the wrong type makes the cast throw.
     */
    abstract fun update(value: Any?): TypedValue
    abstract fun updateValidity(msg: kotlin.String, valid: kotlin.Boolean): TypedValue
    abstract val msg: kotlin.String
    abstract val valid: kotlin.Boolean
    abstract val value: Any?

    abstract fun isEmpty(): kotlin.Boolean
    fun isNotEmpty() = !isEmpty()

    /**
     * update casts to a non-null kotlin.String, so a null or non-string input throws; value
     * exposes message.
     */
    data class Error(val message: kotlin.String, override val msg: kotlin.String = "", override val valid: kotlin.Boolean = true): TypedValue() {
        override fun update(value: Any?): TypedValue {
            return copy(message = value as kotlin.String)
        }

        override fun updateValidity(msg: kotlin.String, valid: kotlin.Boolean): TypedValue {
            return copy(msg = msg, valid = valid)
        }

        override val value: Any?
            get() = message

        override fun isEmpty(): kotlin.Boolean {
            return message.isEmpty()
        }
    }

    /**
     * Unlike String, isEmpty here checks only for null, so a Text holding "" counts as not empty.
     */
    data class Text(val txt: kotlin.String? = null, override val msg: kotlin.String = "", override val valid: kotlin.Boolean = true): TypedValue() {
        override fun update(value: Any?): TypedValue {
            return copy(txt = value as kotlin.String?)
        }

        override fun updateValidity(msg: kotlin.String, valid: kotlin.Boolean): TypedValue {
            return copy(msg = msg, valid = valid)
        }

        override fun isEmpty(): kotlin.Boolean {
            return txt == null
        }

        override val value: Any?
            get() = txt
    }
    /**
     * isEmpty treats both null and "" as empty, so String("") is empty while Text("") is not.
     */
    data class String(val str: kotlin.String? = null, override val msg: kotlin.String = "", override val valid: kotlin.Boolean = true): TypedValue() {
        override fun update(value: Any?): TypedValue {
            return copy(str = value as kotlin.String?)
        }

        override val value: Any?
            get() = str

        override fun updateValidity(msg: kotlin.String, valid: kotlin.Boolean): TypedValue {
            return copy(msg = msg, valid = valid)
        }

        override fun isEmpty(): kotlin.Boolean {
            return str == null || str == ""
        }
    }

    data class Number(val num: kotlin.Number? = null, override val msg: kotlin.String = "", override val valid: kotlin.Boolean = true): TypedValue() {
        override fun update(value: Any?): TypedValue {
            return copy(num = value as kotlin.Number?)
        }

        override val value: Any?
            get() = num

        override fun updateValidity(msg: kotlin.String, valid: kotlin.Boolean): TypedValue {
            return copy(msg = msg, valid = valid)
        }

        override fun isEmpty(): kotlin.Boolean {
            return num == null
        }
    }
    /**
     * A Date passed to update is returned as is, and null yields a fresh Date(); both drop this
     * instance's msg and valid, while a LocalDate keeps them.
     */
    data class Date(val date: LocalDate? = null, override val msg: kotlin.String = "", override val valid: kotlin.Boolean = true): TypedValue() {
        override fun update(value: Any?): TypedValue = when(value) {
            is Date -> value
            is LocalDate -> copy(date = value)
            null -> Date()
            else -> throw IllegalArgumentException("Cannot convert to date type")
        }

        override val value: Any?
            get() = date

        override fun updateValidity(msg: kotlin.String, valid: kotlin.Boolean): TypedValue {
            return copy(msg = msg, valid = valid)
        }

        override fun isEmpty(): kotlin.Boolean {
            return date == null
        }
    }
    /**
     * The cast accepts null, so update(null) clears bool and the wrapper becomes empty.
     */
    data class Boolean(val bool: kotlin.Boolean? = null, override val msg: kotlin.String = "", override val valid: kotlin.Boolean = true): TypedValue() {
        override fun update(value: Any?): TypedValue {
            return copy(bool = value as kotlin.Boolean?)
        }

        override fun updateValidity(msg: kotlin.String, valid: kotlin.Boolean): TypedValue {
            return copy(msg = msg, valid = valid)
        }

        override val value: Any?
            get() = bool

        override fun isEmpty(): kotlin.Boolean {
            return bool == null
        }
    }
    /**
     * The constructor is private, so instances come only from create and valueOf; update needs
     * clazz to be set and resolves the constant by its name.
     */
    data class Enum private constructor(val enum: kotlin.Enum<*>? = null, val clazz: Class<out kotlin.Enum<*>>? = null, override val msg: kotlin.String = "", override val valid: kotlin.Boolean = true): TypedValue() {
        override fun update(value: Any?): TypedValue {
            // clazz!! throws on a wrapper without a class, and a null value becomes the string
            // "null", which Enum.valueOf rejects unless a constant has that name.
            return copy(enum = java.lang.Enum.valueOf(clazz!!, value.toString()))
        }

        override fun updateValidity(msg: kotlin.String, valid: kotlin.Boolean): TypedValue {
            return copy(msg = msg, valid = valid)
        }

        override val value: Any?
            get() = enum

        override fun isEmpty(): kotlin.Boolean {
            return enum == null || clazz == null
        }

        companion object {
            /**
             * The class is taken from the constant at run time; a null constant gives an empty
             * wrapper with no class.
             */
            fun create(any: kotlin.Enum<*>?): TypedValue = Enum(any, any?.javaClass)
            fun valueOf(type: kotlin.String?, value: kotlin.String?): TypedValue {
                // The first five characters and the last one are cut off, so "Enum<SexAtBirth>"
                // gives "SexAtBirth"; a type shorter than six characters makes substring throw.
                val clazz: Class<out kotlin.Enum<*>>? = when(val name = type?.substring(5, type.length-1)) {
                    "MaritalStatus" -> MaritalStatus::class.java
                    "GenderIdentity" -> GenderIdentity::class.java
                    "SexAtBirth" -> SexAtBirth::class.java
                    "CohortStatus" -> CohortStatus::class.java
                    "Relationship" -> Relationship::class.java
                    "SessionStatus" -> SessionStatus::class.java
                    "ReferralStatus" -> ReferralStatus::class.java
                    // A null type leaves no class, which leads to the empty Enum() below.
                    null -> null
                    else -> throw java.lang.IllegalArgumentException("Unknown Enum class: $name")
                }
                return if(clazz!=null) {
                    // With a null value the class is still kept, so a later update can resolve a
                    // constant name; a name that matches no constant throws.
                    if (value != null) Enum(enum = java.lang.Enum.valueOf(clazz, value), clazz=clazz) else Enum(clazz=clazz)
                } else {
                    Enum()
                }
            }
        }
    }
    /**
     * update accepts either a raw list, whose elements each go through DynamicObject.create, or a
     * List wrapper that then replaces this one, msg and valid included.
     */
    data class List(val list: kotlin.collections.List<TypedValue> = listOf(), override val msg: kotlin.String = "", override val valid: kotlin.Boolean = true): TypedValue() {
        override fun update(value: Any?): TypedValue = when (value) {
            is kotlin.collections.List<*> -> copy(list = value.map { DynamicObject.create(it) })
            // null also falls into this branch and throws.
            !is TypedValue.List -> throw java.lang.IllegalArgumentException("Not a list")
            else -> value
        }

        override fun updateValidity(msg: kotlin.String, valid: kotlin.Boolean): TypedValue {
            return copy(msg = msg, valid = valid)
        }

        override val value: Any?
            get() = list

        override fun isEmpty(): kotlin.Boolean {
            return list.isEmpty()
        }
    }
    data class Object(val obj: DynamicObject? = null,  override val msg: kotlin.String = "", override val valid: kotlin.Boolean = true): TypedValue() {
        override fun update(value: Any?): TypedValue {
            return when(value) {
                is DynamicObject -> copy(obj = value)
                // Any input that is neither a DynamicObject nor an Object wrapper throws,
                // including null.
                !is TypedValue.Object -> throw java.lang.IllegalArgumentException("Not a object")
                else -> value
            }
        }

        override val value: Any?
            get() = obj

        override fun updateValidity(msg: kotlin.String, valid: kotlin.Boolean): TypedValue {
            return copy(msg = msg, valid = valid)
        }

        override fun isEmpty(): kotlin.Boolean {
            return obj == null
        }
    }
    data class Path(val propertyPath: PropertyPath = PropertyPath.root, override val msg: kotlin.String = "", override val valid: kotlin.Boolean = true): TypedValue() {
        override fun update(value: Any?): TypedValue {
            // A null input falls back to PropertyPath.root instead of throwing.
            return copy(propertyPath = value as PropertyPath? ?: PropertyPath.root)
        }

        override val value: Any?
            get() = propertyPath

        override fun updateValidity(msg: kotlin.String, valid: kotlin.Boolean): TypedValue {
            return copy(msg = msg, valid = valid)
        }

        override fun isEmpty(): kotlin.Boolean {
            // Empty means the path has no keys at all.
            return propertyPath.keys.size == 0
        }
    }
    /**
     * Duplicates collapse through data class equality, so two elements are merged only when
     * payload, msg and valid all match.
     */
    data class Set(val set: kotlin.collections.Set<TypedValue> = emptySet(), override val msg: kotlin.String = "", override val valid: kotlin.Boolean = true): TypedValue() {
        /**
         * Set and List here name the sibling wrappers, not the collection types, so both wrappers
         * and raw collections are accepted; null throws.
         */
        override fun update(value: Any?): TypedValue = when (value) {
            is Set -> copy(set = value.set)
            is kotlin.collections.Set<*> -> copy(set = value.map { DynamicObject.create(it) }.toSet())
            is kotlin.collections.List<*> -> copy(set = value.map { DynamicObject.create(it) }.toSet())
            is List -> copy(set = value.list.toSet())
            else -> throw java.lang.IllegalArgumentException("Cannot convert to a set")
        }

        override val value: Any?
            get() = this.set

        override fun updateValidity(msg: kotlin.String, valid: kotlin.Boolean): TypedValue {
            return copy(msg = msg, valid = valid)
        }

        override fun isEmpty(): kotlin.Boolean {
            return set.isEmpty()
        }
    }
    data class Key(val key: UUID? = null,  override val msg: kotlin.String = "", override val valid: kotlin.Boolean = true): TypedValue() {
        override fun update(value: Any?): TypedValue {
            // Key behaves like Date: a wrapper passes through unchanged and null resets to an
            // empty Key() with default msg and valid.
            return when (value) {
                is UUID -> copy(key = value)
                is Key -> value
                null -> Key()
                else -> throw java.lang.IllegalArgumentException("Cannot convert to key type")
            }
        }

        override fun updateValidity(msg: kotlin.String, valid: kotlin.Boolean): TypedValue {
            return copy(msg = msg, valid = valid)
        }

        override val value: Any?
            get() = key

        override fun isEmpty(): kotlin.Boolean {
            return key == null
        }
    }
    /**
     * updateValidity discards its arguments, so None can never carry a validation message or an
     * invalid flag.
     */
    data object None: TypedValue() {
        override fun update(value: Any?): TypedValue {
            return DynamicObject.create(value)
        }

        override fun updateValidity(msg: kotlin.String, valid: kotlin.Boolean): TypedValue {
            return None
        }

        override val msg: kotlin.String
            get() = ""
        override val valid: kotlin.Boolean
            get() = true

        override val value: Any?
            get() = null

        override fun isEmpty() = true
    }

    /**
     * Every level along the path is copied instead of changed, so the receiver and its nested
     * values stay as they were and the caller must use the returned tree.
     */
    fun updateValue(path: PropertyPath, value: Any?): TypedValue {
        // Walks down the path, creating objects for missing segments, and sets the value at its end
        fun TypedValue.updatePath(o: Any?, iterator: Iterator<PropertyPathSegment>): TypedValue {
            // One iterator is shared by the whole recursion, and each level takes exactly one
            // segment, so the depth of a level equals its position in the path.
            return if (iterator.hasNext()) {
                val property = iterator.next()
                when (this) {
                    is Object -> {
                        // A null obj starts from an empty map, so a path can be written into an
                        // Object that has no payload yet.
                        val map = obj?.props?.toMutableMap() ?: mutableMapOf()
                        val existingProp = map[property.key]
                        // A missing key starts from None; with segments left, the else branch
                        // below builds the remaining objects. For path a.b on an empty Object: a
                        // is missing, None meets b and becomes an Object holding b, and b receives
                        // the value.
                        val content = if(existingProp == null) { PropertyValue(name=property.key, typedValue = None.updatePath(o, iterator)) }
                        else { existingProp.copy(typedValue=existingProp.typedValue.updatePath(o, iterator)) }
                        map[property.key] = content
                        // obj is null only for an Object with no payload, and
                        // DynamicObject.default() is then the base; Object.update keeps this
                        // wrapper's msg and valid.
                        update((obj ?: DynamicObject.default()).copy(props = map.toMap()))
                    }
                    is List -> {
                        val array = list.toMutableList()
                        // List segments use the index and never add items, so an index outside the
                        // list throws IndexOutOfBoundsException.
                        val existingItem = array[property.index]
                        val updatedValue = existingItem.updatePath(o, iterator)
                        array[property.index] = updatedValue
                        // Through List.update every element, changed or not, goes through
                        // DynamicObject.create again.
                        update(array.toList())
                    }
                    else -> {
                        // Any non-container value met before the last segment is replaced by a new
                        // Object with an empty className and that single key, dropping the old
                        // payload, msg and valid.
                        Object(obj = DynamicObject(className = "", props = listOf(PropertyValue(name = property.key, typedValue=None.updatePath(o, iterator)))))
                    }
                }
            } else {
                // At the end of the path a TypedValue is placed as it is, and a raw value goes
                // through the update of whatever variant sits there, so its type must suit that
                // variant.
                if (o is TypedValue) o else update(o)
            }
        }
        return updatePath(value, path.iterator())
    }
}
