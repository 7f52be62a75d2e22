package com.ralrirex.mobiemr.frismkotlin.ui.main

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.ralrirex.mobiemr.frismkotlin.EventLifeCycleSupplier
import com.ralrirex.mobiemr.frismkotlin.network.KeycloakService
import com.ralrirex.mobiemr.frismkotlin.rules.RuleHelper
import com.ralrirex.mobiemr.frismkotlin.rules.RulesEngine
import com.ralrirex.mobiemr.frismkotlin.ui.main.effects.MainEffect
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.model.StateInfo
import com.ralrirex.mobiemr.frismkotlin.ui.main.navigation.SetupNavGraph
import com.ralrirex.mobiemr.frismkotlin.ui.main.vieweffects.MainViewEffect
import com.ralrirex.mobiemr.frismkotlin.ui.theme.FrismKotlinTheme
import com.spotify.mobius.android.MobiusLoopViewModel

@Composable
fun MainView(
    viewModel: MobiusLoopViewModel<StateInfo, MainEvent, MainEffect, MainViewEffect>,
    navController: NavHostController,
    eventLifeCycleSupplier: EventLifeCycleSupplier,
    keycloakService: KeycloakService,
    rulesEngine: RulesEngine,
    ruleHelper: RuleHelper
) {
    // Recomposes whenever the Mobius loop emits a new StateInfo.
    val info by viewModel.models.observeAsState()
    val dispatch = viewModel::dispatchEvent

    // The supplier is called on every recomposition with an empty block.
    val dynamicEventLifeCycle = eventLifeCycleSupplier.eventLifeCycle { }

    FrismKotlinTheme {
        // A surface container using the 'background' color from the theme
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colors.background) {


            // Each dynamic event starts the lifecycle before dispatching, so the matching
            // stopEvent in the SideEffect below closes it.
            val callback: (MainEvent.DynamicEvent) -> Unit = { event ->
                dynamicEventLifeCycle.startEvent()
                dispatch(event)
            }

            // The navigation graph is only built once the view model has emitted a first model,
            // since observeAsState yields null until then.
            info?.also {
                SetupNavGraph(
                    navController,
                    it,
                    keycloakService,
                    ruleHelper,
                    dynamicEventCallback = callback
                )
            }

            // Runs after every successful recomposition, so stopEvent closes the event opened in
            // the callback once the UI has recomposed with the state that dispatch produced.
            SideEffect {
                dynamicEventLifeCycle.stopEvent()
            }

        }
    }
}
