/*
 * Builds navigation events for rules by wrapping a CustomRuleAction.Nav in a CustomActionEvent.
 */
package com.ralrirex.mobiemr.frismkotlin.rules

import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.ui.Route
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RuleHelper @Inject constructor(val rulesEngine: RulesEngine) {

    fun change(
        submit: (MainEvent.DynamicEvent) -> Unit,
        params: Map<String, Any> = emptyMap()
    ) {
        TODO()
    }
    /**
     * A string naming a Route constant navigates to that route; valueOf throws
     * IllegalArgumentException for any other name, so the string is used as a dynamic screen
     * target instead.
     */
    fun nav(route: String): MainEvent.DynamicEvent.CustomActionEvent = try {
        nav(Route.valueOf(route))
    } catch (e: IllegalArgumentException) {
        navDynamic(route)
    }

    fun nav(route: Route): MainEvent.DynamicEvent.CustomActionEvent =
        wrap(CustomRuleAction.Nav(route, true, null, emptyList()))

    /**
     * The target is passed as the third Nav argument, with Route.DynamicScreen as the route.
     */
    fun navDynamic(target: String): MainEvent.DynamicEvent.CustomActionEvent =
        wrap(CustomRuleAction.Nav(Route.DynamicScreen, true, target, emptyList()))

    fun wrap(
        customRuleAction: CustomRuleAction,
        params: Map<String, Any> = emptyMap()
    ): MainEvent.DynamicEvent.CustomActionEvent {
        return MainEvent.DynamicEvent.CustomActionEvent(customRuleAction, params = params)
    }

}
