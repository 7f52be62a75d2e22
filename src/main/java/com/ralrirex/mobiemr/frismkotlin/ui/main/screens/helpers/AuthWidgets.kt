/*
 * Compose widgets for the sign-in screen. The email, password and text fields all use one private
 * field. That field keeps the typed text locally and sends each keystroke as a
 * CustomRuleAction.Update at the item's path. Under it, the field lists the errors passed in, plus
 * its own check's message when the check fails. The buttons and the spacer have no state and only
 * fix size and padding.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.text.KeyboardOptions
import com.ralrirex.mobiemr.frismkotlin.rules.CustomRuleAction
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.DynamicUiState

/**
 * A sign-in text field: the item's label, hint and icon, the errors given and the one its check
 * finds, and each edit submitted as an update at the item's path.
 */
@Composable
private fun AuthField(
    uiState: DynamicUiState,
    value: TypedValue?,
    errors: List<String>,
    submit: (MainEvent.DynamicEvent) -> Unit,
    check: (String) -> Boolean,
    checkMessage: String,
    password: Boolean = false,
) {
    // Keyed on value: when the caller passes a different value, the local text restarts from that
    // value's text. Other recompositions keep what was typed. A null value starts the field empty.
    var text by remember(value) { mutableStateOf(value?.text() ?: "") }
    // The check message is added only when the text is non-empty and fails the check. An empty
    // field therefore shows only the given errors. For example, no given errors and failing text
    // give one line, while the same empty text gives none.
    val shown = errors + listOfNotNull(checkMessage.takeIf { text.isNotEmpty() && !check(text) })
    Column(Modifier.fillMaxWidth()) {
        OutlinedTextField(
            value = text,
            onValueChange = {
                text = it
                submit(MainEvent.DynamicEvent.CustomActionEvent(CustomRuleAction.Update(uiState.path), params = mapOf("value" to it)))
            },
            label = { Text(uiState.uiItem.label) },
            placeholder = { Text(uiState.uiItem.placeholder) },
            leadingIcon = uiState.uiItem.icon?.let { { IconImage(it) } },
            visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None,
            keyboardOptions = KeyboardOptions(keyboardType = if (password) KeyboardType.Password else KeyboardType.Text),
            isError = shown.isNotEmpty(),
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        // Each message gets its own caption line, in order: first the given errors, then the
        // check's message.
        shown.forEach { Text(it, color = MaterialTheme.colors.error, style = MaterialTheme.typography.caption) }
    }
}

@Composable
fun CustomAuthEmailField(uiState: DynamicUiState, value: TypedValue?, errors: List<String>, submit: (MainEvent.DynamicEvent) -> Unit) =
    AuthField(uiState, value, errors, submit, CustomValidators::isEmailValid, "Enter a valid email address")

/**
 * password = true both masks the text and asks for a password keyboard.
 */
@Composable
fun CustomAuthPasswordField(uiState: DynamicUiState, value: TypedValue?, errors: List<String>, submit: (MainEvent.DynamicEvent) -> Unit) =
    AuthField(uiState, value, errors, submit, CustomValidators::isPasswordValid, "Use letters and digits", password = true)

/**
 * The field is masked whenever the item's name contains "password" in any case, such as
 * "confirmPassword". The check is still isValidText, not the password rule.
 */
@Composable
fun CustomAuthTextField(field: DynamicUiState, value: TypedValue?, errors: List<String>, submit: (MainEvent.DynamicEvent) -> Unit) =
    AuthField(field, value, errors, submit, CustomValidators::isValidText, "Enter more than three characters",
        password = field.name.contains("password", ignoreCase = true))

@Composable
fun CustomAuthButton(label: String, onClick: () -> Unit) {
    // Fills the width minus 24 dp on each side and is 52 dp tall.
    Button(onClick = onClick, modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp).height(52.dp)) {
        Text(label, fontWeight = FontWeight.Bold)
    }
}

@Composable
fun CustomAuthButtonOutline(label: String, onClick: () -> Unit) {
    // Same 52 dp height as CustomAuthButton but with no side padding, so it spans the full width.
    OutlinedButton(onClick = onClick, modifier = Modifier.fillMaxWidth().height(52.dp)) { Text(label) }
}

/**
 * Vertical space in dp, given as height or as size.
 */
@Composable
fun CustomVerticalSpacer(height: Int = 0, size: Int = height) = Spacer(Modifier.height(size.dp))
