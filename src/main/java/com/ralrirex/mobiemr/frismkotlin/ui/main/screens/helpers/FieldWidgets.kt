/*
 * Compose renderers for the dynamic form's widget types. Each one gets the item's UI state, its
 * current TypedValue and the available values, draws a Material control, and reports user input
 * through the item's submitChange or submitEvent with the submit callback. The text-like widgets
 * share one private editor that keeps typed text locally. The selects use an exposed dropdown
 * whose expanded state is shared between the field, its icon and its menu. The radio-style widgets
 * share one option row. All widgets except the tick, check and search widgets show FieldError for
 * the value below the control.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.Checkbox
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.material.FilterChip
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyPath
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.DynamicUiState
import kotlin.jvm.internal.Ref

/**
 * A one-line text field over the item's value: it shows the label and the placeholder, submits each
 * edit as "onChange" (and, when it loses focus, "onFocusChangedLost"), and shows validation's message.
 */
@Composable
private fun ValueTextField(
    uiState: DynamicUiState,
    data: TypedValue,
    singleLine: Boolean = true,
    submit: (MainEvent.DynamicEvent) -> Unit,
) {
    // The text stays as typed; a value that it doesn't stand for, from a load or a rule, replaces it.
    var text by remember { mutableStateOf(data.text(uiState.uiItem.defaultValue)) }
    // This remember is keyed on data.value, so its block runs once for each new model value. If
    // converting the current text with typedInput already gives that value, as when the value is
    // the one this field just submitted, the text is left alone. Otherwise the value's text
    // overwrites it.
    remember(data.value) { if (typedInput(data, text) != data.value) text = data.text(uiState.uiItem.defaultValue) }
    // Holds the previous focus state so that only a change from focused to unfocused counts.
    // Compose's first focus callback reports unfocused, and this keeps that callback from sending
    // anything.
    var focused by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        // isError follows the model's valid flag, not any check in this widget. A multi-line field
        // starts at three visible lines.
        OutlinedTextField(
            value = text,
            onValueChange = {
                text = it
                uiState.submitChange(typedInput(data, it), submit)
            },
            label = { Text(uiState.uiItem.label) },
            placeholder = { Text(uiState.uiItem.placeholder) },
            leadingIcon = uiState.uiItem.icon?.let { { IconImage(it) } },
            singleLine = singleLine,
            minLines = if (singleLine) 1 else 3,
            isError = !data.valid,
            modifier = Modifier.fillMaxWidth().onFocusChanged {
                // Sends the converted current text again, this time with the event name
                // "onFocusChangedLost", but only when focus goes from held to lost.
                if (focused && !it.isFocused) uiState.submitChange(typedInput(data, text), submit, "onFocusChangedLost")
                focused = it.isFocused
            }
        )
        FieldError(data)
    }
}

/**
 * availableValues is ignored. The text and UUID fields are the same plain single-line editor.
 */
@Composable
fun CustomTextField(uiState: DynamicUiState, data: TypedValue, availableValues: List<TypedValue>, submit: (MainEvent.DynamicEvent) -> Unit) =
    ValueTextField(uiState, data, submit = submit)

@Composable
fun CustomUuidField(uiState: DynamicUiState, data: TypedValue, availableValues: List<TypedValue>, submit: (MainEvent.DynamicEvent) -> Unit) =
    ValueTextField(uiState, data, submit = submit)

/**
 * Dates are typed as yyyy-mm-dd.
 */
@Composable
fun CustomDateField(uiState: DynamicUiState, data: TypedValue, availableValues: List<TypedValue>, submit: (MainEvent.DynamicEvent) -> Unit) =
    ValueTextField(uiState, if (data is TypedValue.None) TypedValue.Date() else data, submit = submit)

/**
 * A None value is replaced by an empty Number, so typedInput and text get a number to convert
 * against instead of None. CustomDateField above does the same with an empty Date.
 */
@Composable
fun CustomNumberField(uiState: DynamicUiState, data: TypedValue, availableValues: List<TypedValue>, submit: (MainEvent.DynamicEvent) -> Unit) =
    ValueTextField(uiState, if (data is TypedValue.None) TypedValue.Number() else data, submit = submit)

/**
 * The only caller that turns singleLine off, which lets the text wrap.
 */
@Composable
fun CustomTextArea(uiState: DynamicUiState, data: TypedValue, availableValues: List<TypedValue>, submit: (MainEvent.DynamicEvent) -> Unit) =
    ValueTextField(uiState, data, singleLine = false, submit = submit)

/**
 * A read-only field that opens a menu of the available values; picking one submits it.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CustomSelectField(uiState: DynamicUiState, data: TypedValue, availableValues: List<TypedValue>, submit: (MainEvent.DynamicEvent) -> Unit) {
    val expanded = remember { mutableStateOf(false) }
    Column(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        // The field, its trailing icon and the menu below all read and toggle the same expanded
        // state, so tapping the field opens or closes the menu.
        ExposedDropdownMenuBox(expanded = expanded.getExpandedState(), onExpandedChange = ToggleExpanded(expanded)) {
            // Read-only, with a change handler that does nothing. The shown text comes only from
            // the model value, so it changes only after a pick is submitted and a new data value
            // arrives.
            OutlinedTextField(
                value = data.text(uiState.uiItem.defaultValue),
                onValueChange = {},
                readOnly = true,
                label = { Text(uiState.uiItem.label) },
                trailingIcon = { SearchTrailingIcon(expanded)() },
                isError = !data.valid,
                modifier = Modifier.fillMaxWidth()
            )
            // Dismissing closes the menu without submitting anything.
            ExposedDropdownMenu(expanded = expanded.getExpandedState(), onDismissRequest = { expanded.setExpandedState(false) }) {
                // Each pick submits the option's raw value; its text is used only as the menu
                // label.
                availableValues.forEach { option ->
                    DropdownMenuItem(onClick = {
                        expanded.setExpandedState(false)
                        uiState.submitChange(option.value, submit)
                    }) { Text(option.text()) }
                }
            }
        }
        FieldError(data)
    }
}

/**
 * A select whose choices are objects: each shows its first property and is submitted whole.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CustomTypedSelectField(uiState: DynamicUiState, data: TypedValue, availableValues: List<TypedValue>, submit: (MainEvent.DynamicEvent) -> Unit) {
    val expanded = remember { mutableStateOf(false) }
    // The label of a choice is the text of the first property that the object's props map yields,
    // or else the value's own text. For example, an object whose first property is name "Ward A"
    // shows "Ward A".
    val shown = { v: TypedValue -> (v as? TypedValue.Object)?.obj?.props?.values?.firstOrNull()?.typedValue?.text() ?: v.text() }
    // Keyed on data, so a new model value resets the shown text. SelectItemAction receives this
    // state together with the picked item and its label.
    val selectedText = remember(data) { mutableStateOf(TextFieldValue(shown(data))) }
    Column(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        ExposedDropdownMenuBox(expanded = expanded.getExpandedState(), onExpandedChange = ToggleExpanded(expanded)) {
            OutlinedTextField(
                value = selectedText.getSelectedTextState(),
                onValueChange = {},
                readOnly = true,
                label = { Text(uiState.uiItem.label) },
                trailingIcon = { SearchTrailingIcon(expanded)() },
                modifier = Modifier.fillMaxWidth()
            )
            ExposedDropdownMenu(expanded = expanded.getExpandedState(), onDismissRequest = { expanded.setExpandedState(false) }) {
                // Only object choices are listed; plain values in availableValues are skipped.
                availableValues.filterIsInstance<TypedValue.Object>().forEach { item ->
                    DropdownMenuItem(
                        onClick = SelectItemAction(shown(item), uiState, submit, item, selectedText, expanded),
                        content = { SelectItemLabel(shown(item), uiState.name, item)(this) }
                    )
                }
            }
        }
        FieldError(data)
    }
}

/**
 * Typing filters the available values; picking one fills the field and submits it.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CustomSearchItemWidget(uiState: DynamicUiState, data: TypedValue, availableValues: List<TypedValue>, submit: (MainEvent.DynamicEvent) -> Unit) {
    val expanded = remember { mutableStateOf(false) }
    val textRange = remember { mutableStateOf(TextRange.Zero) }
    // Keyed on data, so a new model value replaces whatever was typed. textRange is shared by the
    // change handler and the trailing icon.
    val selectedText = remember(data) { mutableStateOf(TextFieldValue(data.text())) }
    // Read during composition, so the filter below follows each keystroke.
    val typed = selectedText.getSelectedTextState().text
    Column(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        ExposedDropdownMenuBox(expanded = expanded.getExpandedState(), onExpandedChange = ToggleExpanded(expanded)) {
            OutlinedTextField(
                value = selectedText.getSelectedTextState(),
                onValueChange = SearchTextChange(expanded, textRange, selectedText),
                label = { Text(uiState.uiItem.label) },
                placeholder = { SearchPlaceholder(uiState.uiItem.placeholder)() },
                trailingIcon = { SearchTrailingIconContent(selectedText, textRange)() },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            // A case-insensitive substring match. Empty text keeps every option, and typing "ama"
            // keeps both "Panama" and "Amazon".
            val matches = availableValues.filter { it.text().contains(typed, ignoreCase = true) }
            // When nothing matches, the menu stays closed even if expanded is true, so no empty
            // popup appears.
            ExposedDropdownMenu(expanded = expanded.getExpandedState() && matches.isNotEmpty(), onDismissRequest = { expanded.setExpandedState(false) }) {
                // A pick puts the option's text in the field with the cursor at its end, closes
                // the menu, and submits the raw value rather than the text.
                matches.forEach { option ->
                    DropdownMenuItem(onClick = {
                        selectedText.setSelectedTextState(TextFieldValue(option.text(), TextRange(option.text().length)))
                        expanded.setExpandedState(false)
                        uiState.submitChange(option.value, submit)
                    }) { Text(option.text()) }
                }
            }
        }
        FieldError(data)
    }
}

/**
 * Yes and No; a model holding "yes"/"no" text gets text back, any other a Boolean.
 */
@Composable
fun CustomYesNoOptionMenu(uiState: DynamicUiState, data: TypedValue, availableValues: List<TypedValue>, submit: (MainEvent.DynamicEvent) -> Unit) {
    // Lowercased, so "True", "YES" and "yes" all compare alike.
    val current = data.text(uiState.uiItem.defaultValue).lowercase()
    // Yes is selected for "true" or "yes", and No for any other non-empty text such as "no",
    // "false" or "maybe". Empty text selects neither.
    OptionRow(uiState, listOf("Yes", "No"), { (current == "true" || current == "yes") == (it == "Yes") && current.isNotEmpty() }, data) {
        val yes = it == "Yes"
        // A String model gets "yes" or "no" back, so its type is kept. Any other model, None
        // included, gets a Boolean.
        uiState.submitChange(if (data is TypedValue.String) (if (yes) "yes" else "no") else yes, submit)
    }
}

/**
 * One radio button for each available value.
 */
@Composable
fun CustomOptionMenu(context: ShowContext, uiState: DynamicUiState, data: TypedValue, availableValues: List<TypedValue>, submit: (MainEvent.DynamicEvent) -> Unit) {
    val current = data.text(uiState.uiItem.defaultValue)
    // Options are compared by text. A pick maps back to the first available value with that text
    // and submits that value's raw value.
    OptionRow(uiState, availableValues.map { it.text() }, { it == current }, data) { picked ->
        uiState.submitChange(availableValues.first { it.text() == picked }.value, submit)
    }
}

@Composable
private fun OptionRow(uiState: DynamicUiState, options: List<String>, selected: (String) -> Boolean, data: TypedValue, pick: (String) -> Unit) {
    Column(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Text(uiState.uiItem.label)
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            options.forEach { option ->
                Row(
                    Modifier.selectable(selected = selected(option), onClick = { pick(option) }),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // onClick is null, so the row made selectable above takes the tap and the
                    // button only shows the state.
                    RadioButton(selected = selected(option), onClick = null)
                    Text(option)
                }
            }
        }
        FieldError(data)
    }
}

/**
 * A single "yes" that can be ticked and unticked.
 */
@Composable
fun CustomYesOptionMenu(context: ShowContext, uiState: DynamicUiState, data: TypedValue, availableValues: List<TypedValue>, submit: (MainEvent.DynamicEvent) -> Unit) {
    // Keyed on data, and a non-Boolean value starts as null, which shows as unticked. Compose does
    // not observe the Ref, so a change to element shows only on the next recomposition, such as
    // when a new data value arrives.
    val selected = remember(data) { Ref.ObjectRef<Boolean?>().apply { element = data.value as? Boolean } }
    Row(Modifier.clickable(onClick = CustomYesOptionToggle(uiState, selected, submit)), verticalAlignment = Alignment.CenterVertically) {
        // The row and the button each get a toggle built from the same Ref.
        RadioButton(selected = selected.element == true, onClick = CustomYesOptionToggle(uiState, selected, submit))
        Text(uiState.uiItem.label)
    }
}

@Composable
fun CustomCheckField(context: ShowContext, uiState: DynamicUiState, data: TypedValue, availableValues: List<TypedValue>, submit: (MainEvent.DynamicEvent) -> Unit) {
    // Only a Boolean true ticks the box. A "true" string or None shows it unticked.
    val checked = data.value == true
    // toggleable hands over the negated state, so a tap submits !checked as a Boolean.
    Row(
        Modifier.fillMaxWidth().toggleable(value = checked, onValueChange = { uiState.submitChange(it, submit) }),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Checkbox(checked = checked, onCheckedChange = null)
        Text(uiState.uiItem.label)
    }
}

/**
 * The value is a list of questions, each an object with its text and a yes/no answer; answering
 * submits the list with that answer changed.
 */
@Composable
fun CustomMultiYesNoWidget(context: ShowContext, uiState: DynamicUiState, data: TypedValue, availableValues: List<TypedValue>, submit: (MainEvent.DynamicEvent) -> Unit) {
    // A value that is not a List shows only the label and FieldError.
    val questions = (data as? TypedValue.List)?.list ?: emptyList()
    Column(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Text(uiState.uiItem.label)
        questions.forEachIndexed { index, question ->
            val props = (question as? TypedValue.Object)?.obj?.props ?: return@forEachIndexed
            // Questions that are not objects, or that have no Boolean property, are skipped. The
            // first Boolean property holds the answer, so {text: "Fever?", present: false} is
            // answered through "present".
            val answerKey = props.keys.firstOrNull { props[it]?.typedValue is TypedValue.Boolean } ?: return@forEachIndexed
            val answer = props[answerKey]?.typedValue?.value as? Boolean
            // The question text is the first String or Text property; if there is none, an empty
            // line is shown.
            Text(props.values.firstOrNull { it.typedValue is TypedValue.String || it.typedValue is TypedValue.Text }?.typedValue?.text() ?: "")
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // A click builds the path "index.answerKey", such as "2.present". It updates that
                // element inside the whole list and submits the elements of the resulting list.
                // The cast holds because the questions list is non-empty only when data is a List.
                listOf(true, false).forEach { yes ->
                    Row(Modifier.selectable(selected = answer == yes, onClick = {
                        val changed = (data as TypedValue.List).updateValue(PropertyPath.parse("$index.$answerKey"), yes)
                        uiState.submitChange((changed as TypedValue.List).list, submit)
                    }), verticalAlignment = Alignment.CenterVertically) {
                        RadioButton(selected = answer == yes, onClick = null)
                        Text(if (yes) "Yes" else "No")
                    }
                }
            }
        }
        FieldError(data)
    }
}

/**
 * One chip for each available value (lists of values count as their values); a tap adds it to the
 * selected set or takes it out.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalLayoutApi::class)
@Composable
fun CustomFlowableWidget(uiState: DynamicUiState, data: TypedValue, availableValues: List<TypedValue>, submit: (MainEvent.DynamicEvent) -> Unit) {
    // Selection compares texts. A Set value and a List value both count; any other value selects
    // nothing.
    val selected = when (data) {
        is TypedValue.Set -> data.set.map { it.text() }.toSet()
        is TypedValue.List -> data.list.map { it.text() }.toSet()
        else -> emptySet()
    }
    // Nested lists are flattened by one level, so [A, [B, C]] gives the chips A, B and C.
    val options = availableValues.flatMap { if (it is TypedValue.List) it.list else listOf(it) }.map { it.text() }
    Column(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Text(uiState.uiItem.label)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // A tap submits a Set of texts with the option added or removed, so the model receives
            // strings whatever types it held before.
            options.forEach { option ->
                FilterChip(selected = option in selected, onClick = {
                    uiState.submitChange(if (option in selected) selected - option else selected + option, submit)
                }) { Text(option) }
            }
        }
        FieldError(data)
    }
}

/**
 * A search box: typing submits "onChange" and the search key (or the icon) submits "onClick", which
 * runs with the typed text as "$".
 */
@Composable
fun CustomSearchWidget(context: ShowContext, uiState: DynamicUiState, data: TypedValue, availableValues: List<TypedValue>, submit: (MainEvent.DynamicEvent) -> Unit) {
    // Keyed on data, so a new model value replaces the typed text.
    var text by remember(data) { mutableStateOf(data.text()) }
    // Each keystroke submits the raw text through submitChange, and tapping the trailing icon
    // sends "onClick" through submitEvent. When the item's placeholder is empty, FilterPlaceholder
    // is shown in its place.
    OutlinedTextField(
        value = text,
        onValueChange = {
            text = it
            uiState.submitChange(it, submit)
        },
        placeholder = { if (uiState.uiItem.placeholder.isEmpty()) FilterPlaceholder() else Text(uiState.uiItem.placeholder) },
        trailingIcon = {
            IconButton(onClick = { uiState.submitEvent("onClick", submit) }) {
                IconImage("icons.Filled.Search")
            }
        },
        singleLine = true,
        modifier = Modifier.fillMaxWidth()
    )
}
