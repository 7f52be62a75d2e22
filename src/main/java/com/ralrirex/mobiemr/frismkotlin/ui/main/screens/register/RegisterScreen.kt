/*
 * Builds the registration form as one scrolling list: a top bar, three text fields, a register
 * button, a login link and a bottom bar. Each field is described by a DynamicUiState that pairs a
 * property path with a UiItem holding the label, widget type, placeholder and icon. Current values
 * come from RegisterDataModel. Events from the fields and the login link all leave through the
 * single submit callback, so the caller owns the form state.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.register

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.ralrirex.mobiemr.frismkotlin.rules.RuleHelper
import com.ralrirex.mobiemr.frismkotlin.rules.RulesEngine
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyPath
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.WidgetType
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.ui.Route
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.DynamicUiState
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.UiItem
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers.CustomAuthTextField
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers.CustomVerticalSpacer
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.register.model.RegisterDataModel
import com.ralrirex.mobiemr.frismkotlin.ui.theme.FrismKotlinTheme

/**
 * Holds no state of its own; the same submit callback goes to every text field and to the login
 * link.
 */
@Composable
fun RegisterScreen(
  registerData: RegisterDataModel,
  ruleHelper: RuleHelper,
  submit: (MainEvent.DynamicEvent) -> Unit
){

  // Items render in the order listed; SpaceAround only spreads them apart when the content is
  // shorter than the available height.
  LazyColumn(
    modifier = Modifier
      .padding(horizontal = 10.dp, vertical = 20.dp)
      .fillMaxSize(),
    reverseLayout = false,
    verticalArrangement = Arrangement.SpaceAround,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {

    item {
        StickyTopBar()
    }

    item {
      Column(
        Modifier,verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
      ) {
       // The name field gets null as its current value, while the email and password fields below
       // read theirs from registerData.
       CustomAuthTextField(field = DynamicUiState(
         name = "Name",
         path = PropertyPath.parse("name"),
         uiPath =  DynamicUiState.DynamicUiPropertyPath.root,
         uiItem = UiItem(label = "Name", widgetType = WidgetType.CustomAuthTextField, placeholder = "Enter your name", icon = "drawable.username")), null, listOf(),submit)

        CustomVerticalSpacer(size = 30)

        // Wrapping registerData.email in TypedValue.String lets the field show the model's current
        // email; an empty string renders as an empty field.
        CustomAuthTextField(field = DynamicUiState(
          name = "Email",
          path = PropertyPath.parse("email"),
          uiPath =  DynamicUiState.DynamicUiPropertyPath.root,
          uiItem = UiItem(label = "Email", widgetType = WidgetType.CustomAuthTextField, placeholder = "Enter your email", icon = "drawable.username")), TypedValue.String(registerData.email), listOf(),submit)

        CustomVerticalSpacer(size = 30)

        // Same layout as the email field, but the value comes from registerData.pass and a
        // different icon key is used.
        CustomAuthTextField(field = DynamicUiState(
          name = "Password",
          path = PropertyPath.parse("Password"),
          uiPath =  DynamicUiState.DynamicUiPropertyPath.root,
          uiItem = UiItem(label = "Password", widgetType = WidgetType.CustomAuthTextField, placeholder = "Enter your password", icon = "drawable.pwd")), TypedValue.String(registerData.pass), listOf(),submit)
      }
    }

    item {
      Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Button(onClick = {}) {
          Text("Register")
        }
        // Switches to the login screen
        TextButton(onClick = { submit(ruleHelper.nav(Route.LoginScreen)) }) {
          Text("Login")
        }
      }
    }

    item {
      StickyBottomBar()
    }
  }
}


/**
 * Renders the screen with an all-empty model, a RuleHelper over a fresh RulesEngine and a no-op
 * submit, so taps in the preview have no effect.
 */
@Preview
@Composable
fun RegisterScreenPreview() {
  FrismKotlinTheme {
    RegisterScreen(RegisterDataModel(email = "", name = "", pass = "", waitingLoginResponse = false, accountName = "", authToken = "") , RuleHelper(RulesEngine()), {})
  }
}
