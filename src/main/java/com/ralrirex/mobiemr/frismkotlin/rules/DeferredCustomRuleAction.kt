/*
 * Turns an action keyword and its unevaluated Eval arguments into a concrete CustomRuleAction once
 * an EvalContext is available. parse splits a "name:arg arg" string, and each whitespace-separated
 * token becomes an Eval through the supplied inlineParse. compute evaluates the arguments left to
 * right with runningFold, so each one runs in the context returned by the one before, except in
 * HIDE. It then builds the variant that the keyword selects. For NAV, NAVI and ASSIGN, BinaryEval
 * arguments are turned into Assign actions by createAssignAction instead of being executed
 * directly.
 */
package com.ralrirex.mobiemr.frismkotlin.rules

import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicObject
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyPath
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.ui.Route

data class DeferredCustomRuleAction(val action: String, val args: List<Eval>) {


    /**
     * The keyword is matched after upper-casing, so "nav" and "NAV" behave alike; an unlisted
     * keyword raises IllegalStateException through error.
     */
    fun compute(context: EvalContext): CustomRuleAction {

        return when (action.uppercase()) {
            "CALL" -> {//Call other action as a function
                // The seed is an empty DynamicObject result, and drop(1) removes its value, so
                // results holds exactly one value per argument.
                val results = args.runningFold(EvalResult(DynamicObject.of(), context)) { acc, arg -> arg.execute(acc.context) }
                    .map { it.evalValue?.value }
                    .drop(1)

                // The first argument must yield a PropertyPath: empty args make first() throw, and
                // any other value makes the cast fail.
                val path = results.first() as PropertyPath

                CustomRuleAction.Call(
                    module = path[0].key,
                    method = path.toString(index = 1, default = "call"),
                    args = results.subList(1, results.size)
                )
            }

            "UPDATE" -> {//Notify action update
                // Here the seed is dropped after mapping, so results still holds it at index 0;
                // the drop(1) on the next statement skips it before reading the first argument's
                // value.
                val results = args.runningFold(EvalResult(DynamicObject.of(), context)) { acc, arg -> arg.execute(acc.context) }
                    .map { it.evalValue?.value }

                CustomRuleAction.Update(propertyPath = results.drop(1).first() as PropertyPath)
            }

            "NAV", "NAVI" -> {//Navigate to screen with arg(s)
                // Only "NAV" validates the form first; "NAVI" navigates the same way without validating.
                val validateFirst = action.uppercase() == "NAV"

                // Argument types other than BinaryEval, ActionEval and IdOrFunEval are rejected
                // with IllegalArgumentException.
                val results = args.runningFold(EvalResult(DynamicObject.of(), context)) { acc, arg ->
                    when (arg) {
                        is BinaryEval -> createAssignAction(arg, acc)
                        is ActionEval -> arg.execute(acc.context)
                        is IdOrFunEval -> arg.execute(acc.context)
                        else -> throw IllegalArgumentException("Unexpected Eval Type")
                    }
                }.drop(1)

                val values = results.map { it.evalValue?.value }

                // With no arguments there is no target, so this fails before any Nav is built.
                if (values.isEmpty())
                    error("Nav action requires a target")

                // The target's toString is tried as a Route constant name; for example "Home"
                // becomes Route.valueOf("Home") only if such a constant exists.
                val navTarget = values.first().toString()
                // Arguments after the target add only their actions lists, concatenated in
                // argument order; their values are ignored.
                val navArgs = results.drop(1)
                    .map { it.actions }
                    .fold(emptyList<CustomRuleAction>()) { acc, actions -> acc + actions }

                val navAction = try {
                    CustomRuleAction.Nav(
                        route = Route.valueOf(navTarget),
                        validate = validateFirst,
                        actions = navArgs
                    )
                } catch (_: Exception) {
                    // An unknown route name makes valueOf throw, so the target string is passed to
                    // Route.DynamicScreen as uiDesc instead.
                    CustomRuleAction.Nav(
                        route = Route.DynamicScreen,
                        validate = validateFirst,
                        uiDesc = navTarget,
                        actions = navArgs
                    )
                }
                navAction
            }


            "GET" -> {//Get property <pathTo> from server actor <typeName.actor>

                val results = args.runningFold(EvalResult(DynamicObject.of(), context)) { acc, arg -> arg.execute(acc.context) }
                    .map { it.evalValue?.value }
                    .drop(1)

                val path = results.first() as PropertyPath

                CustomRuleAction.Get(
                    module = path[0].key,
                    method = path.toString(index = 1, default = "get"),
                    args = results.subList(1, results.size)
                )
            }

            "ASSIGN" -> {

                // Uses the same per-type dispatch as NAV, so assignment arguments contribute
                // Assign actions.
                val results = args.runningFold(EvalResult(DynamicObject.of(), context)) { acc, arg ->
                    when (arg) {
                        is BinaryEval -> createAssignAction(arg, acc)
                        is ActionEval -> arg.execute(acc.context)
                        is IdOrFunEval -> arg.execute(acc.context)
                        else -> throw IllegalArgumentException("Unexpected Eval Type")
                    }
                }.drop(1)

                if (results.map { it.evalValue?.value }.isEmpty())
                    error("Nav action requires a target")

                val actions = results
                    .map { it.actions }
                    .fold(emptyList<CustomRuleAction>()) { acc, actions -> acc + actions }

                // At least one argument must produce actions, such as an assignment; plain values
                // alone are rejected.
                if (actions.isEmpty())
                    throw IllegalArgumentException("Action can only be an assign action")

                // All collected actions are wrapped under a single Assign rooted at
                // PropertyPath.root.
                CustomRuleAction.Assign(
                    path = PropertyPath.root,
                    rhsActions = actions
                )

            }

            "NEW" -> {//Create new child object instance <name>
                // The first argument's value, rendered with toString, names the class; empty args
                // make first() throw.
                val results = args.runningFold(EvalResult(DynamicObject.of(), context)) { acc, arg -> arg.execute(acc.context) }
                    .map { it.evalValue?.value }
                    .drop(1)

                CustomRuleAction.New(
                    className = results.first().toString()
                )
            }

            "NAVTO" -> TODO()

            "SERVERRESPONSE" -> TODO()


            "NAVBACK" -> CustomRuleAction.NavBack

            "SHOW" -> {//Show one or more objects of a component
                // Every value is cast to a non-null PropertyPath, so a null or a non-path value
                // makes the cast throw.
                val paramObjs = args.runningFold(EvalResult(DynamicObject.of(), context)) { acc, arg -> arg.execute(acc.context) }
                    .drop(1)
                    .map { it.evalValue?.value as PropertyPath }

                CustomRuleAction.Show(paramObjs)
            }

            "HIDE" -> {//Hide one or more objects of a component, each evaluated in the original context
                // The accumulator is ignored, so each argument runs in the original context rather
                // than in the previous argument's context.
                val paramObjs = args.runningFold(EvalResult(DynamicObject.of(), context)) { _, arg -> arg.execute(context) }
                    .drop(1)
                    .map { it.evalValue?.value as PropertyPath? }
                    .filterNotNull()

                CustomRuleAction.Hide(paramObjs)
            }

            "SAVE" -> {//Saves an object with given name
                val paramObjs = args.runningFold(EvalResult(DynamicObject.of(), context)) { acc, arg -> arg.execute(acc.context) }
                    .map { it.evalValue?.value }
                    .drop(1)

                // Expects a name value followed by a DynamicObject value; with the object alone, as in
                // "#save($)", the object's class names the module.
                val obj = paramObjs.last() as DynamicObject
                // With values ["patients", obj], the name is "patients"; with only [obj], it is
                // obj.className.
                CustomRuleAction.Save(if (paramObjs.size > 1) paramObjs[0].toString() else obj.className, TypedValue.Object(obj))
            }

            "EXEC", "DELAYEDEXEC" -> TODO()
            else -> error("Action not defined")
        }

    }

    /**
     * The lhs runs in the accumulated context and the rhs in the context the lhs returns; the
     * returned result keeps the rhs context, so later arguments see its effects.
     */
    private fun createAssignAction(arg: BinaryEval, acc: EvalResult): EvalResult {
        /**
         * Compute left hand side of assign expression
         */
        val r = arg.lhs.execute(acc.context)
        // A null lhs value targets PropertyPath.root, and a non-null value must be a PropertyPath.
        val rhs = arg.rhs.execute(r.context)

        // The single rhs action is PropAccess for a path value or Exec for any other value; with
        // no value, the rhs's first action is used, which throws if it has none.
        return rhs.withActions(
            listOf(
                CustomRuleAction.Assign(
                    path = r.evalValue?.let { it.value as PropertyPath } ?: PropertyPath.root,
                    rhsActions = listOf(
                        rhs.evalValue?.let { t ->
                            when (t) {
                                is TypedValue.Path -> CustomRuleAction.PropAccess(t)
                                else -> CustomRuleAction.Exec(t)
                            }
                        } ?: rhs.actions.first()
                    )
                )
            )
        )
    }

    companion object {
        /**
         * Upper-casing here stores the keyword normalised, although compute upper-cases it again.
         */
        fun create(action: String, args: List<Eval>) =
            DeferredCustomRuleAction(action.uppercase(), args)

        fun parse(
            action: String,
            inlineParse: (String) -> Eval
        ): DeferredCustomRuleAction {
            // "nav:Home a b" splits into "nav" and "Home a b", giving the tokens "Home", "a" and
            // "b"; with no colon there are no arguments.
            val p = action.split(":")
            return when (p.size) {
                1 -> create(p[0], emptyList())
                2 -> create(
                    p[0],
                    args = p[1].trim()
                        .split("""\s+""".toRegex()).map { it.trim() }
                        .map { inlineParse(it) }
                )

                else -> throw IllegalArgumentException("Wrong action syntax: \"$action\"")
            }
        }
    }
}
