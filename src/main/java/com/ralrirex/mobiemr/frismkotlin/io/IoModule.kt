/*
 * Hilt module that builds one Gson instance, fitted with custom adapters for dates, the dynamic
 * model types, typed values, property descriptors and values, and server events. Any code that
 * injects Gson gets this setup, so JSON for those types goes through the helper serializers and
 * deserializers instead of Gson's reflection-based defaults. A new model type that needs custom
 * JSON must have its adapters registered here to take effect.
 */
package com.ralrirex.mobiemr.frismkotlin.io

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.ralrirex.mobiemr.frismkotlin.io.helper.CustomPropertyDescDeserializer
import com.ralrirex.mobiemr.frismkotlin.io.helper.CustomPropertyDescSerializer
import com.ralrirex.mobiemr.frismkotlin.io.helper.CustomPropertyValueDeserializer
import com.ralrirex.mobiemr.frismkotlin.io.helper.CustomPropertyValueSerializer
import com.ralrirex.mobiemr.frismkotlin.io.helper.CustomServerEventDeserializer
import com.ralrirex.mobiemr.frismkotlin.io.helper.CustomServerEventSerializer
import com.ralrirex.mobiemr.frismkotlin.io.helper.CustomTypedValueDeserializer
import com.ralrirex.mobiemr.frismkotlin.io.helper.CustomTypedValueSerializer
import com.ralrirex.mobiemr.frismkotlin.io.helper.DynamicClassDeserializer
import com.ralrirex.mobiemr.frismkotlin.io.helper.DynamicClassSerializer
import com.ralrirex.mobiemr.frismkotlin.io.helper.DynamicObjectDeserializer
import com.ralrirex.mobiemr.frismkotlin.io.helper.DynamicObjectSerializer
import com.ralrirex.mobiemr.frismkotlin.io.helper.DynamicUiDescDeserializer
import com.ralrirex.mobiemr.frismkotlin.io.helper.DynamicUiDescSerializer
import com.ralrirex.mobiemr.frismkotlin.io.helper.LocalDateDeserializer
import com.ralrirex.mobiemr.frismkotlin.io.helper.LocalDateSerializer
import com.ralrirex.mobiemr.frismkotlin.io.helper.UiItemDescDeserializer
import com.ralrirex.mobiemr.frismkotlin.io.helper.UiItemDescSerializer
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicClass
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicObject
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicUiDesc
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyDesc
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyValue
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.ServerEvent
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.UiItemDesc
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.Provides
import java.time.LocalDate
import javax.inject.Singleton

/**
 * It is installed in SingletonComponent, so its bindings last as long as the application and every
 * injection point can reach them.
 */
@Module
@InstallIn(SingletonComponent::class)
object IoModule {
    /**
     * Each type gets a serializer and a deserializer as separate registrations. Gson keeps both,
     * and an adapter that handles only one direction hands the other direction to the next adapter
     * registered for that type, so each pair covers both reading and writing. registerTypeAdapter
     * matches the exact class, not subclasses. For that reason CustomTypedValueSerializer is
     * registered for the TypedValue base and for every subtype listed, so a value serialized by
     * its own class, such as a TypedValue.Number, still finds it. Reading is keyed by the
     * requested type, so only the base gets CustomTypedValueDeserializer.
     */
    @Singleton
    @Provides
    fun gson(): Gson = GsonBuilder()
        .registerTypeAdapter(LocalDate::class.java, LocalDateSerializer())
        .registerTypeAdapter(LocalDate::class.java, LocalDateDeserializer())
        .registerTypeAdapter(DynamicClass::class.java,DynamicClassSerializer())
        .registerTypeAdapter(DynamicClass::class.java,DynamicClassDeserializer())
        .registerTypeAdapter(DynamicObject::class.java,DynamicObjectSerializer())
        .registerTypeAdapter(DynamicObject::class.java,DynamicObjectDeserializer())
        .registerTypeAdapter(DynamicUiDesc::class.java,DynamicUiDescSerializer())
        .registerTypeAdapter(DynamicUiDesc::class.java,DynamicUiDescDeserializer())
        .registerTypeAdapter(UiItemDesc::class.java,UiItemDescSerializer())
        .registerTypeAdapter(UiItemDesc::class.java,UiItemDescDeserializer())
        .registerTypeAdapter(TypedValue::class.java, CustomTypedValueSerializer())
        .registerTypeAdapter(TypedValue.None::class.java, CustomTypedValueSerializer())
        .registerTypeAdapter(TypedValue.Key::class.java, CustomTypedValueSerializer())
        .registerTypeAdapter(TypedValue.String::class.java, CustomTypedValueSerializer())
        .registerTypeAdapter(TypedValue.Path::class.java, CustomTypedValueSerializer())
        .registerTypeAdapter(TypedValue.Number::class.java, CustomTypedValueSerializer())
        .registerTypeAdapter(TypedValue.Error::class.java, CustomTypedValueSerializer())
        .registerTypeAdapter(TypedValue.Object::class.java, CustomTypedValueSerializer())
        .registerTypeAdapter(TypedValue.Date::class.java, CustomTypedValueSerializer())
        .registerTypeAdapter(TypedValue.List::class.java, CustomTypedValueSerializer())
        .registerTypeAdapter(TypedValue.Enum::class.java, CustomTypedValueSerializer())
        .registerTypeAdapter(TypedValue.Boolean::class.java, CustomTypedValueSerializer())
        .registerTypeAdapter(TypedValue.Set::class.java, CustomTypedValueSerializer())
        .registerTypeAdapter(TypedValue.Text::class.java, CustomTypedValueSerializer())
        .registerTypeAdapter(TypedValue::class.java, CustomTypedValueDeserializer())
        .registerTypeAdapter(PropertyDesc::class.java, CustomPropertyDescSerializer())
        .registerTypeAdapter(PropertyDesc::class.java, CustomPropertyDescDeserializer())
        .registerTypeAdapter(PropertyValue::class.java, CustomPropertyValueSerializer())
        .registerTypeAdapter(PropertyValue::class.java, CustomPropertyValueDeserializer())
        .registerTypeAdapter(ServerEvent::class.java, CustomServerEventSerializer())
        .registerTypeAdapter(ServerEvent::class.java, CustomServerEventDeserializer())
        .create()
}
