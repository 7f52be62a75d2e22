/*
 * Renders the login screen as one scrolling column holding an animated logo, email and password
 * fields, and a button that opens another activity. The field values come only from the passed
 * LoginDataModel, and no state is kept here. Each field is described by a DynamicUiState with the
 * root UI path and a parsed property path, and it receives the caller's submit callback for
 * MainEvent.DynamicEvent. The button does not go through submit. It starts LoginActivity directly
 * from the Compose context. A preview function wraps the screen in the app theme with empty data.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.login

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.ralrirex.mobiemr.frismkotlin.R
import com.ralrirex.mobiemr.frismkotlin.rules.RuleHelper
import com.ralrirex.mobiemr.frismkotlin.rules.RulesEngine
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyPath
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.WidgetType
import com.ralrirex.mobiemr.frismkotlin.ui.main.LoginActivity
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.DynamicUiState
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.UiItem
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers.CustomAuthButtonOutline
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers.CustomAuthEmailField
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers.CustomAuthPasswordField
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers.CustomVerticalSpacer
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.login.model.LoginDataModel
import com.ralrirex.mobiemr.frismkotlin.ui.theme.FrismKotlinTheme

/**
 * Public string tags for the login name field, password field, login button and redirect button,
 * declared at file level.
 */
const val LOGIN_NAME_TEXT_TAG = "LOGIN_NAME_TEXT_TAG"
const val LOGIN_PASS_TEXT_TAG = "LOGIN_PASS_TEXT_TAG"
const val LOGIN_BUTTON_TAG = "LOGIN_BUTTON_TAG"
const val REDIRECT_TO_MOBIEMR_CONNECT_TAG = "REDIRECT_TO_MOBIEMR_CONNECT_TAG"

@Composable
fun LoginScreen(
    loginData: LoginDataModel,
    ruleHelper: RuleHelper,
    submit: (MainEvent.DynamicEvent) -> Unit
) {
    // Captured during composition because the click lambda below runs outside composition, where
    // LocalContext cannot be read.
    val context = LocalContext.current
    // SpaceAround spreads the four items evenly over the height filled by fillMaxSize, inside 10dp
    // side padding and 20dp top and bottom padding.
    LazyColumn(
        modifier = Modifier
            .padding(horizontal = 10.dp, vertical = 20.dp)
            .fillMaxSize(),
        verticalArrangement = Arrangement.SpaceAround,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        item {
            // Plays the raw resource animated_logo at full size as the first list item.
            AnimatedLottieView(modifier = Modifier.fillMaxSize(), lottieRes = R.raw.animated_logo)
        }
        item {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Shows loginData.email wrapped as a TypedValue.String. The "email" path
                // identifies this field to whatever handles submit. An empty errors list means no
                // error is passed to the field.
                CustomAuthEmailField(
                    uiState = DynamicUiState(
                        name = "Email",
                        path = PropertyPath.parse("email"),
                        uiPath = DynamicUiState.DynamicUiPropertyPath.root,
                        uiItem = UiItem(
                            "Email",
                            widgetType = WidgetType.CustomAuthTextField,
                            placeholder = "Enter your email",
                            icon = "icons.Filled.Email",
                        )
                    ),
                    value = TypedValue.String(loginData.email),
                    errors = listOf(),
                    submit = submit
                )

                // Adds a 30 gap between the email and password fields. The same value is used
                // after the column.
                CustomVerticalSpacer(30)

                // Built the same way as the email field, but it reads loginData.pass and uses the
                // "password" path and a lock icon.
                CustomAuthPasswordField(
                    uiState = DynamicUiState(
                        name = "Password",
                        path = PropertyPath.parse("password"),
                        uiPath = DynamicUiState.DynamicUiPropertyPath.root,
                        uiItem = UiItem(
                            "Password",
                            widgetType = WidgetType.CustomAuthTextField,
                            placeholder = "Enter your password",
                            icon = "icons.Filled.Lock",
                        )
                    ),
                    value = TypedValue.String(loginData.pass),
                    errors = listOf(),
                    submit = submit
                )
            }
        }
        item { CustomVerticalSpacer(height = 30) }
        item {
            // Starts LoginActivity with an explicit Intent, so this click never reaches the submit
            // callback.
            CustomAuthButtonOutline("Login with mobiEmr Connect") {
                context.startActivity(Intent(context, LoginActivity::class.java))
            }
        }
    }
}

/**
 * Passes blank credentials, no pending response and a RuleHelper built on a new RulesEngine,
 * giving the screen all the arguments it requires.
 */
@Composable
fun LoginScreenPreview() {
    FrismKotlinTheme {
        LoginScreen(
            loginData = LoginDataModel(
                email = "",
                pass = "",
                waitingLoginResponse = false,
                accountName = "",
                authToken = ""
            ),
            submit = {},
            ruleHelper = RuleHelper(RulesEngine())
        )
    }
}
