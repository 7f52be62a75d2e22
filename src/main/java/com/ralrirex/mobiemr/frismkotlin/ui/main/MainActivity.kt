/*
 * Hosts a Compose screen driven by a Mobius loop view model: events go in through dispatchEvent,
 * new models come back through the models LiveData that MainView observes, and one-off view
 * effects are delivered to accept. Around that loop the activity holds the splash screen, runs
 * login through an activity result, picks a first route from intent extras, and binds
 * AccountAuthenticatorService between onStart and onStop. MainView obtains its event lifecycle
 * handler from eventLifeCycle, so that call must happen before error can use the reset callback.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.ralrirex.mobiemr.frismkotlin.ErrorHandler
import com.ralrirex.mobiemr.frismkotlin.EventLifeCycle
import com.ralrirex.mobiemr.frismkotlin.EventLifeCycleSupplier
import com.ralrirex.mobiemr.frismkotlin.network.AccountAuthenticatorService
import com.ralrirex.mobiemr.frismkotlin.network.KeycloakService
import com.ralrirex.mobiemr.frismkotlin.rules.RuleHelper
import com.ralrirex.mobiemr.frismkotlin.rules.RulesEngine
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.ui.Route
import com.ralrirex.mobiemr.frismkotlin.ui.main.effects.MainEffect
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.model.StateInfo
import com.ralrirex.mobiemr.frismkotlin.ui.main.navigation.SetupNavGraph
import com.ralrirex.mobiemr.frismkotlin.ui.main.vieweffects.MainViewEffect
import com.ralrirex.mobiemr.frismkotlin.ui.main.viewmodel.MainViewModelFactoryProvider
import com.ralrirex.mobiemr.frismkotlin.ui.main.viewmodel.SplashViewModel
import com.ralrirex.mobiemr.frismkotlin.ui.theme.FrismKotlinTheme
import com.spotify.mobius.android.MobiusLoopViewModel
import com.spotify.mobius.functions.Consumer
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity(), Consumer<MainViewEffect>, EventLifeCycleSupplier,
  ErrorHandler {
  private var mBound = false

  private val TAG = this.javaClass.simpleName

  lateinit var navController: NavHostController

  private var eventLifeCycleHandler: EventLifeCycle? = null
  private var eventHandlingInProgress = false
  private lateinit var eventLifeCycleResetCallback: () -> Unit

  /**
   * If the result carries no data or extras, each field becomes an empty string and Successful is
   * still dispatched with those values.
   */
  private val loginMobiemrConnect = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
    val data = it.data

    val userName = data?.extras?.getString("userName") ?: ""
    val accountName = data?.extras?.getString("accountName") ?: ""
    val authToken = data?.extras?.getString("authToken") ?: ""

    viewModel.dispatchEvent(
      MainEvent.LoginEvent.Successful(
        userName,
        accountName,
        authToken
      )
    )
  }

  /**
   * A failed launch is only logged, so no login event reaches the view model in that case.
   */
  private fun redirectToMobiemrConnect() {
    try {
      val intent = Intent(this, LoginActivity::class.java)

      loginMobiemrConnect.launch(intent)
    } catch (e: ActivityNotFoundException) {
      Log.i("Not Found", e.toString())
    }
  }

  @Inject
  lateinit var keycloakService: KeycloakService

  @Inject
  lateinit var mainViewModelFactoryProvider: MainViewModelFactoryProvider

  @Inject
  lateinit var rulesEngine: RulesEngine

  @Inject
  lateinit var ruleHelper: RuleHelper

  /**
   * Built lazily on first access, in setupViewEffects after super.onCreate, so the injected
   * factory provider is set by then; the loop starts from StateInfo.default().
   */
  private val viewModel by viewModels<MobiusLoopViewModel<StateInfo, MainEvent, MainEffect, MainViewEffect>> {
    mainViewModelFactoryProvider.from(
      StateInfo.default()
    )
  }

  private val splashViewModel: SplashViewModel by viewModels()
  lateinit var nextScreen: Route

  override fun onCreate(savedInstanceState: Bundle?) {
    Log.v(TAG, "onCreate start")
    super.onCreate(savedInstanceState)

    // The splash screen stays up as long as isLoading reports true.
    installSplashScreen().apply {
      setKeepOnScreenCondition {
        splashViewModel.isLoading.value
      }
    }
    // Effect observation is set up before setContent, so effects triggered by the UI's first
    // dispatches are not missed.
    setupViewEffects()

    setContent {
      // accept reads navController, so navigation effects depend on this content having been
      // composed at least once.
      navController = rememberNavController()

      MainView(
        viewModel,
        navController,
        this,
        keycloakService,
        rulesEngine,
        ruleHelper
      )

      // For example, route "Login" dispatches ruleHelper.nav("Login"), while route "DynamicScreen"
      // with no dynamicRoute extra dispatches navDynamic("home_screen").
      val extras = intent.extras

      if (extras != null) {
        if (extras.containsKey("route")) {
          val route = extras.getString("route")
          route?.let { screen ->
            if (screen != "DynamicScreen") {
              viewModel.dispatchEvent(ruleHelper.nav(screen))
            } else {
              val dynamicScreen = extras.getString("dynamicRoute") ?: "home_screen"
              viewModel.dispatchEvent(ruleHelper.navDynamic(dynamicScreen))
            }
          }
        }
      }
    }
    Log.v(TAG, "onCreate end")
  }

  /**
   * The connection only keeps mBound in step with the binding; the binder passed in is not kept.
   */
  private val connection = object : ServiceConnection {
    override fun onServiceConnected(className: ComponentName, service: IBinder) {
      mBound = true
    }

    override fun onServiceDisconnected(className: ComponentName) {
      mBound = false
    }
  }
  private var mService: AccountAuthenticatorService? = null

  override fun onStart() {
    super.onStart()

    // BIND_AUTO_CREATE creates the service if it is not running; each bind here is paired with the
    // unbind in onStop.
    Intent(this, AccountAuthenticatorService::class.java).also { intent ->
      bindService(intent, connection, BIND_AUTO_CREATE)
    }
  }

  override fun onStop() {
    super.onStop()
    unbindService(connection)
    mBound = false
  }

  /**
   * The first consumer gets effects while the activity is observing; the second gets the batch
   * that queued up while it was paused, replayed in order through accept.
   */
  private fun setupViewEffects() {
    viewModel.viewEffects.setObserver(
      this,
      { viewEffect ->
        accept(viewEffect)
      },
      { viewEffects ->
        viewEffects.forEach(::accept)
      }
    )
  }

  override fun accept(value: MainViewEffect) {
    when (value) {
      is MainViewEffect.NavigateToScreen -> {
        navigateToScreen(navController)
      }
      is MainViewEffect.ShowMessage -> {
        Toast.makeText(this, value.msg, Toast.LENGTH_LONG).show()
      }
      MainViewEffect.NavigateToPreviousScreen -> {
        navController.popBackStack()
      }
      is MainViewEffect.DynamicViewEffect -> {
        // Only effects named "toast" do anything; the text comes from the "msg" prop, and a null
        // anywhere along that chain shows an empty toast.
        if (value.name == "toast") {
          Toast.makeText(this, (value.arg?.props?.get("msg")?.typedValue?.value as String?) ?: "", Toast.LENGTH_LONG).show()
        }
      }
      MainViewEffect.LoginViewEffect.RedirectToMobiemrConnect -> redirectToMobiemrConnect()
      MainViewEffect.LoginViewEffect.ShowConfirmationDialog, MainViewEffect.RegisterViewEffect.ShowConfirmationDialog ->
        AlertDialog.Builder(this).setMessage("Saving completed").setPositiveButton(android.R.string.ok, null).show()
      // Both login and register success send the user to the dynamic "home_screen" route.
      MainViewEffect.LoginViewEffect.LoginSuccess, MainViewEffect.RegisterViewEffect.RegisterSuccess ->
        viewModel.dispatchEvent(ruleHelper.navDynamic("home_screen"))
    }
  }

  /**
   * The target is the explicit nextScreen if given, otherwise the model's current route.
   * Navigation happens only when it differs from the back stack's current destination, so a model
   * still on "home" while "home" is shown causes no duplicate entry; a null target does nothing.
   */
  private fun navigateToScreen(navController: NavHostController, nextScreen: Route? = null) {
    val navState = viewModel.model
    val newRoute = nextScreen?.name ?: navState.current?.name
    val currentRoute = navController.currentBackStackEntry?.destination?.route

    if (currentRoute != newRoute) {
      newRoute?.let {
        navController.navigate(it)
      }
    }
  }

  /**
   * One handler is created on the first call and reused afterwards, but reset is replaced on every
   * call, so only the latest caller's callback runs on error.
   */
  override fun eventLifeCycle(reset: () -> Unit): EventLifeCycle {
    val handler = eventLifeCycleHandler ?: object : EventLifeCycle {
      override fun startEvent() {
        eventHandlingInProgress = true
      }

      override fun stopEvent() {
        eventHandlingInProgress = false
      }
    }
    if (eventLifeCycleHandler == null) {
      eventLifeCycleHandler = handler
    }
    eventLifeCycleResetCallback = reset
    return handler
  }

  /**
   * Throws if eventLifeCycle was never called, because the reset callback is then uninitialized.
   */
  override fun error(t: Thread, e: Throwable) {
    eventLifeCycleResetCallback.invoke()
  }
}

@Composable
fun MainView(
    viewModel: MobiusLoopViewModel<StateInfo, MainEvent, MainEffect, MainViewEffect>,
    navController: NavHostController,
    eventLifeCycleSupplier: EventLifeCycleSupplier,
    keycloakService: KeycloakService,
    rulesEngine: RulesEngine,
    ruleHelper: RuleHelper
) {
    // info is null until the first model arrives, and no nav graph is shown until then.
    val info by viewModel.models.observeAsState()
    val dispatch = viewModel::dispatchEvent

    // Runs on every composition of MainView, returning the same shared handler and resetting the
    // stored reset callback to this empty lambda.
    val dynamicEventLifeCycle = eventLifeCycleSupplier.eventLifeCycle { }

    FrismKotlinTheme {
        // A surface container using the 'background' color from the theme
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colors.background) {


            // Dynamic events mark handling as started before they enter the loop.
            val callback: (MainEvent.DynamicEvent) -> Unit = { event ->
                dynamicEventLifeCycle.startEvent()
                dispatch(event)
            }

            info?.also {
                SetupNavGraph(
                    navController,
                    it,
                    keycloakService,
                    ruleHelper,
                    submit = callback
                )
            }

            // SideEffect runs after each successful composition, so the in-progress flag stays
            // true from a dynamic dispatch until the next composition is applied.
            SideEffect {
                dynamicEventLifeCycle.stopEvent()
            }

        }
    }
}
