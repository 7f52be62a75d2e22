/*
 * Declares the closed set of actions a custom rule can produce, each as an immutable value with no
 * logic of its own. Code that handles them must branch on the concrete subtype.
 */
package com.ralrirex.mobiemr.frismkotlin.rules

import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicObject
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicUiDesc
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyPath
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.ServerEvent
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.ui.Route

/**
 * Because the class is sealed, a `when` over it with no else branch must name all sixteen
 * subtypes, so adding one makes such expressions fail to compile until they handle it.
 */
sealed class CustomRuleAction {
    data class Exec(val value: TypedValue): CustomRuleAction()

    /**
     * The right-hand side is itself a list of actions, so actions can nest, and equality compares
     * the nested lists element by element.
     */
    data class Assign(
        val path: PropertyPath,
        val rhsActions: List<CustomRuleAction>,
    ): CustomRuleAction()

    /**
     * Get and Call have the same fields but are different types, so Get("m", "f", emptyList())
     * never equals Call("m", "f", emptyList()).
     */
    data class Get(val module: String, val method: String, val args: List<Any?>): CustomRuleAction()

    data class DelayedExec(
        val eval: Eval,
        val evalResult: EvalResult
    ): CustomRuleAction()

    data class Update(val propertyPath: PropertyPath): CustomRuleAction()
    data class Save(val module: String, val typedValue: TypedValue): CustomRuleAction()

    data class NavTo(
        val string: String,
        val uiDesc: DynamicUiDesc,
        val data: DynamicObject
    ): CustomRuleAction()

    /**
     * Being a data object, there is a single instance that prints as "NavBack".
     */
    data object NavBack: CustomRuleAction()
    data class New(val className: String): CustomRuleAction()
    data class Call(val module: String, val method: String, val args: List<Any?>): CustomRuleAction()
    data class Show(val propertyPaths: List<PropertyPath>): CustomRuleAction()
    data class Hide(val propertyPaths: List<PropertyPath>): CustomRuleAction()
    data class ServerResponse(val serverEvent: ServerEvent): CustomRuleAction()
    data class PropAccess(val evalValue: TypedValue): CustomRuleAction()

    /**
     * The defaults mean Nav(route, false) equals Nav(route, false, null, emptyList()).
     */
    data class Nav(
        val route: Route,
        val validate: Boolean,
        val uiDesc: String? = null,
        val actions: List<CustomRuleAction> = emptyList()
    ): CustomRuleAction()
    data class Message(val message: String): CustomRuleAction()

}
