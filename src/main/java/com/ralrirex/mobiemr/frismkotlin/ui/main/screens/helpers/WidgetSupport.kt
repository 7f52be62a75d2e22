package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.ralrirex.mobiemr.frismkotlin.rules.IdOrFunEval
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyPath
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.DynamicUiState
import java.time.LocalDate
import java.util.UUID

/**
 * These read and write the state's value directly. Writing it makes readers of the state
 * recompose.
 */
fun MutableState<Boolean>.getExpandedState() = value
fun MutableState<Boolean>.setExpandedState(expanded: Boolean) {
    value = expanded
}

fun MutableState<TextFieldValue>.getSelectedTextState() = value
fun MutableState<TextFieldValue>.setSelectedTextState(text: TextFieldValue) {
    value = text
}

fun MutableState<TextRange>.setTextRangeState(range: TextRange) {
    value = range
}

/**
 * Submits the item's event of that name, if its description has one. A click runs with the item's
 * own data as "$".
 */
fun DynamicUiState.submitEvent(
    name: String,
    submit: (MainEvent.DynamicEvent) -> Unit,
    base: PropertyPath = sourcePath,
    params: Map<String, Any?> = emptyMap(),
) {
    // An item whose description has no event of that name submits nothing.
    uiItem.events[name]?.let { submit(MainEvent.DynamicEvent.CustomDeferredActionEvent(it, base, params)) }
}

/**
 * Submits an edit as the "onChange" event with its "value", on the base that changeBase gives.
 */
fun DynamicUiState.submitChange(value: Any?, submit: (MainEvent.DynamicEvent) -> Unit, event: String = "onChange") =
    submitEvent(event, submit, changeBase(event), mapOf("value" to value))

/**
 * The base from which the event's "update: <path>" names the field itself: the object that holds
 * the field for "update: name", and the field itself for "update: .", the empty path.
 */
fun DynamicUiState.changeBase(event: String = "onChange"): PropertyPath {
    // named is the key count of the UPDATE's first argument path. A missing event, another action
    // or an argument that is not IdOrFunEval counts as 1. For example, sourcePath a.b.c with
    // "update: b.c" gives 2 and base a, and "update: ." gives 0 and base a.b.c.
    val named = (uiItem.events[event]?.takeIf { it.action == "UPDATE" }?.args?.firstOrNull() as? IdOrFunEval)?.value?.keys?.size ?: 1
    // maxOf keeps the prefix length at zero when the update names more keys than sourcePath has.
    return sourcePath.prefix(maxOf(sourcePath.keys.size - named, 0))
}

/**
 * The text a field shows for its value; an empty value shows the item's default value, and a whole
 * number shows as the server wrote it, with no ".0".
 */
fun TypedValue.text(default: TypedValue? = null): String =
    (value ?: default?.value)?.let { if (it is Double && it % 1.0 == 0.0) it.toLong() else it }?.toString() ?: ""

/**
 * Typed text as the kind of value the model holds there, so the model's own update accepts it.
 */
fun typedInput(data: TypedValue, text: String): Any? = when (data) {
    is TypedValue.Number -> text.toIntOrNull() ?: text.toDoubleOrNull()
    is TypedValue.Date -> runCatching { LocalDate.parse(text) }.getOrNull()
    is TypedValue.Key -> runCatching { UUID.fromString(text) }.getOrNull()
    is TypedValue.Boolean -> text.toBooleanStrictOrNull()
    else -> text
}

/**
 * The message that validation left on a value it marked invalid.
 */
@Composable
fun FieldError(data: TypedValue) {
    // A valid value, or an invalid one with an empty message, shows no caption.
    if (!data.valid && data.msg.isNotEmpty())
        Text(data.msg.trim(), color = MaterialTheme.colors.error, style = MaterialTheme.typography.caption)
}

/**
 * Draws "icons.Filled.X" as the Material icon X and "drawable.x" as the app's drawable x; any other
 * name draws nothing.
 */
@Composable
fun IconImage(name: String?, modifier: Modifier = Modifier.size(24.dp)) {
    // With limit 3, any further dots stay in the icon name. "icons.Filled.X" gives Filled to X,
    // "drawable.x" gives drawable to x, and a one-part name pairs it with itself. A null name
    // returns before drawing.
    val (kind, icon) = name?.split(".", limit = 3)?.let { if (it.size == 3) it[1] to it[2] else it[0] to it.last() } ?: return
    if (name.startsWith("icons.")) {
        materialIcon(kind, icon)?.let { Icon(it, contentDescription = icon, modifier = modifier) }
    } else if (kind == "drawable") {
        val context = LocalContext.current
        // getIdentifier returns 0 when the app has no drawable of that name, and then nothing is
        // drawn.
        val id = context.resources.getIdentifier(icon, "drawable", context.packageName)
        if (id != 0) Image(painterResource(id), contentDescription = icon, modifier = modifier)
    }
}

/**
 * The icon is looked up by reflection as class <Name>Kt in the lowercased style's package, with a
 * static get<Name> that takes the style holder. Any failure gives null, so an unknown style or
 * name draws no icon.
 */
private fun materialIcon(style: String, name: String): ImageVector? = runCatching {
    val holder = when (style) {
        "Outlined" -> Icons.Outlined
        "Rounded" -> Icons.Rounded
        "Sharp" -> Icons.Sharp
        "TwoTone" -> Icons.TwoTone
        else -> Icons.Filled
    }
    // An unknown style still gets the Filled holder, but its package comes from the unknown name,
    // so the lookup fails.
    Class.forName("androidx.compose.material.icons.${style.lowercase()}.${name}Kt")
        .getMethod("get$name", holder.javaClass).invoke(null, holder) as ImageVector
}.getOrNull()
