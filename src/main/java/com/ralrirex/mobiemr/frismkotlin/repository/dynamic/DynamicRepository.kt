/*
 * Turns rule actions into server calls, class lookups, UI descriptions and navigation results, and
 * folds them into one MainEvent for the main screen. executeActions takes incoming effects, passes
 * each effect's action to the recursive handleAction, and maps the resulting HandleActionData into
 * an EventResponse or an error event. Assign and Nav run their child actions one after another,
 * passing one HandleActionData accumulator along so later children can read values stored by
 * earlier ones. Server round trips go through eventSubmit, which turns a failed server payload
 * into a root-keyed failure with redo set instead of calling the action's own transform.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.dynamic

import android.util.Log
import com.ralrirex.mobiemr.frismkotlin.repository.ui.UiService
import com.ralrirex.mobiemr.frismkotlin.rules.CustomRuleAction
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicObject
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicUiDesc
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyDesc
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyPath
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyValue
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.ServerError
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.ServerEvent
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.ServerResult
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.ui.Route
import com.ralrirex.mobiemr.frismkotlin.ui.main.effects.MainEffect
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers.MessageType
import com.ralrirex.mobiemr.frismkotlin.ui.main.vieweffects.MainViewEffect
import com.spotify.mobius.functions.Consumer
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import javax.inject.Inject

/**
 * Uses DynamicService for server events and UiService for class and UI descriptions. It keeps no
 * mutable state of its own, so all per-action state travels in HandleActionData values.
 */
class DynamicRepository @Inject constructor(
    private val dynamicService: DynamicService,
    val uiService: UiService
) {

    /**
     * Each incoming effect is handled on its own through flatMap, so events for several effects in
     * flight may arrive in any order. A handled action that completes empty produces no event for
     * that effect.
     */
    fun executeActions(
        ev: Observable<MainEffect.DynamicEffect.ExecuteActionsEffect>,
        viewEffectConsumer: Consumer<MainViewEffect>
    ): Observable<MainEvent> {
        // Handling starts from an empty HandleActionData, so data from one effect never carries
        // into another.
        return ev.flatMap { effect ->
            handleAction(effect.action, HandleActionData(), viewEffectConsumer)
                .map<MainEvent> {
                    // One non-success entry anywhere in the collected data marks the whole
                    // response as failed. For example, data {a: Success, b: Failure("x")} yields
                    // empty data plus an extra error message "x", while route, navigation and redo
                    // flags still pass through.
                    if (it.data.values.any { !it.isSuccess() }) {
                        // The message comes from the first Failure entry. If the non-success entry
                        // is not a Failure, the fixed fallback text is shown instead.
                        val failure = it.data.values.firstOrNull { it.isFailure() } as? ServerResult.Failure

                        MainEvent.EventResponse(
                            route = it.route,
                            dynamicRoute = it.dynamicRoute,
                            dynamicUiDesc = it.dynamicUiDesc,
                            data = mapOf(),
                            effects = (it.effects
                                ?: listOf()) + listOf<MainEffect>(
                                MainEffect.ShowMessage(
                                    failure?.failure?.message ?: "Should not happen",
                                    MessageType.Error
                                )
                            ),
                            navBack = it.navBack,
                            redo = it.redo
                        )
                    } else {
                        // On full success every collected result is unwrapped to its plain
                        // TypedValue, with TypedValue.None used where no value is present.
                        MainEvent.EventResponse(
                            route = it.route,
                            dynamicRoute = it.dynamicRoute,
                            dynamicUiDesc = it.dynamicUiDesc,
                            data = it.data.mapValues {
                                it.value.getOrDefault(TypedValue.None)
                            },
                            effects = it.effects,
                            navBack = it.navBack,
                            redo = it.redo
                        )
                    }
                }
                .onErrorReturn {
                    // Errors from the service calls or from the handling itself are logged and
                    // turned into an event, so the effect stream keeps running instead of
                    // terminating.
                    Log.e(TAG, it.message, it)
                    // A throwable without a message yields an empty message string.
                    MainEvent.DynamicEvent.CustomErrorEvent(
                        it.message ?: "",
                        it
                    )
                }.toObservable()
        }
    }

    /**
     * Dispatches on the action kind and returns that action's result as HandleActionData.
     * handleActionData is the state built up so far by an enclosing Assign or Nav. Only Assign,
     * Nav, Message and PropAccess read it. The server, Exec and New kinds return fresh data whose
     * single entry is keyed by PropertyPath.root, and the caller decides where to place it.
     */
    private fun handleAction(
        action: CustomRuleAction,
        handleActionData: HandleActionData,
        viewEffectConsumer: Consumer<MainViewEffect>
    ): Maybe<HandleActionData> {
        return when (action) {
            is CustomRuleAction.Get -> {
                // Get sends its arguments as an unnamed object whose properties are args_0, args_1
                // and so on, in argument order. For example, args [5, "x"] become args_0 = 5 and
                // args_1 = "x", each converted by DynamicObject.create.
                eventSubmit(
                    ServerEvent(
                        module = action.module,
                        method = action.method,
                        additionalData = ServerResult.success(
                            TypedValue.Object(
                                DynamicObject(
                                    "",
                                    action.args.mapIndexed { i, it ->
                                        PropertyValue(
                                            "args_$i",
                                            DynamicObject.create(it)
                                        )
                                    }
                                )
                            )
                        )
                    )
                ) { e ->
                    HandleActionData(
                        data = mapOf(
                            PropertyPath.root to ServerResult.Success(
                                when (val r = e.additionalData.getOrNull()) {
                                    is TypedValue.List -> {
                                        // Get expects exactly one object back, and a one-element
                                        // list yields that element. An empty or longer list, or a
                                        // non-list payload, yields a TypedValue.Error carried
                                        // inside ServerResult.Success rather than a Failure.
                                        when {
                                            r.list.isEmpty() -> TypedValue.Error("Object not found")
                                            r.list.size > 1 -> TypedValue.Error("Multiple objects returned")
                                            r.list.size == 1 -> r.list.first()
                                            else -> TypedValue.Error("Unknown error")
                                        }
                                    }
                                    else -> TypedValue.Error("Wrong type returned")
                                }
                            )
                        )
                    )
                }
            }
            is CustomRuleAction.Call -> {
                // Call packs its arguments the same way as Get but passes the returned payload
                // through unchanged, with TypedValue.None standing for a missing value.
                eventSubmit(
                    ServerEvent(
                        module = action.module,
                        method = action.method,
                        additionalData = ServerResult.success(
                            TypedValue.Object(
                                DynamicObject(
                                    "",
                                    action.args.mapIndexed { i, it ->
                                        PropertyValue(
                                            "args_$i",
                                            DynamicObject.create(it)
                                        )
                                    }
                                )
                            )
                        )
                    )
                ) { e ->
                    HandleActionData(
                        data = mapOf(
                            PropertyPath.root to ServerResult.Success(
                                e.additionalData.getOrDefault(TypedValue.None)
                            )
                        )
                    )
                }
            }
            is CustomRuleAction.Assign -> {
                // Runs the right-hand actions strictly in sequence. reduce builds a chain of
                // flatMaps seeded with the incoming state, so each action sees the data stored by
                // the ones before it. With no right-hand actions the incoming state is returned
                // unchanged.
                Flowable.fromIterable<CustomRuleAction>(
                    action.rhsActions
                ).reduce(
                    Maybe.just(handleActionData)
                ) { accumulator, rhsAction ->
                    accumulator.flatMap { prevAcc ->
                        handleAction(rhsAction, prevAcc, viewEffectConsumer).map {
                            // A child result made only of a root entry is stored under the
                            // assignment's target path. For example, a Call returning {root: 7}
                            // becomes {action.path: 7}. Results with several entries are merged as
                            // they are.
                            val data =
                                if (it.data.size == 1 &&
                                    it.data.containsKey(PropertyPath.root)
                                ) {
                                    mapOf(
                                        action.path to it.data[PropertyPath.root]!!
                                    )
                                } else {
                                    it.data
                                }

                            // With map addition, the newer entry wins for a key that already
                            // exists. navBack and redo stay set once any step sets them.
                            prevAcc.copy(
                                data = prevAcc.data + data,
                                effects = if (prevAcc.effects == null && it.effects == null) {
                                    // Effects stay null only while no step has produced any.
                                    // Otherwise the lists are concatenated in step order.
                                    null
                                } else {
                                    (prevAcc.effects ?: listOf()) + (it.effects ?: listOf())
                                },
                                navBack = prevAcc.navBack || it.navBack,
                                redo = prevAcc.redo || it.redo,
                            )
                        }
                    }
                }.toMaybe().flatMap { it }
            }
            is CustomRuleAction.DelayedExec -> TODO()
            is CustomRuleAction.Exec -> {
                // Exec returns its value directly as a root result, with no server call.
                Maybe.just(
                    HandleActionData(
                        data = mapOf(
                            PropertyPath.root to ServerResult.Success(
                                action.value
                            )
                        )
                    )
                )
            }
            is CustomRuleAction.Hide -> TODO()
            is CustomRuleAction.Message -> {
                // The consumer is called while this Maybe is being built, so the message is shown
                // when the action is handled, before any subscription. The message type is always
                // Error, and the incoming state is returned as the result.
                Maybe.just(
                    viewEffectConsumer.accept(
                        MainViewEffect.ShowMessage(
                            msg = action.message,
                            type = MessageType.Error
                        )
                    )
                ).map { handleActionData }
            }
            is CustomRuleAction.NavBack -> {
                // NavBack only sets the flag and carries no data. Enclosing folds OR the flag into
                // their result.
                Maybe.just(
                    HandleActionData(
                        navBack = true
                    )
                )
            }
            is CustomRuleAction.NavTo -> TODO()
            is CustomRuleAction.New -> {
                // New fetches the class description and builds an object of that class with one
                // property per described property. Each property gets its declared type as its
                // value.
                uiService.getClassDesc(action.className).map { dc ->
                    HandleActionData(
                        data = mapOf(
                            PropertyPath.root to ServerResult.Success(
                                TypedValue.Object(
                                    DynamicObject(
                                        action.className,
                                        dc.props.values
                                            .map { pd: PropertyDesc ->
                                                PropertyValue(pd.name, pd.type)
                                            }
                                    )
                                )
                            )
                        )
                    )
                }

            }
            is CustomRuleAction.Nav -> {
                // Without a UI descriptor the result is just the route. With one, the descriptor
                // is fetched through UiService, and the descriptor string is kept as dynamicRoute.
                action.uiDesc?.let { uiDesc ->
                    val uiDescMaybe = uiService.getUiDesc(uiDesc)

                    // Nested actions are folded like Assign's right-hand actions, in order and
                    // seeded with the incoming state. Their results are merged without re-keying
                    // root entries.
                    if (action.actions.isNotEmpty()) {
                        // go through this list and apply handler
                        val fold = Flowable.fromIterable<CustomRuleAction>(
                            action.actions
                        ).reduce(
                            Maybe.just(handleActionData)
                        ) { accumulator, submodel ->
                            accumulator.flatMap { prevAcc: HandleActionData ->
                                handleAction(submodel, prevAcc, viewEffectConsumer)
                                    .map { newChildModel: HandleActionData? ->
                                        prevAcc.copy(
                                            data = prevAcc.data + newChildModel!!.data,
                                            effects = if (prevAcc.effects == null && newChildModel.effects == null) {
                                                null
                                            } else {
                                                (prevAcc.effects
                                                    ?: listOf()) + (newChildModel.effects
                                                    ?: listOf())
                                            },
                                            navBack = prevAcc.navBack || newChildModel.navBack,
                                            redo = prevAcc.redo || newChildModel.redo,
                                        )
                                    }

                            }
                        }.toMaybe().flatMap { it }
                        // zipWith waits for both the UI description and the folded actions. If
                        // either completes empty, the whole Nav yields nothing. The first three
                        // positional arguments fill route, dynamicRoute and dynamicUiDesc.
                        uiDescMaybe.zipWith(
                            fold,
                            BiFunction { uiDesc1, data ->
                                HandleActionData(
                                    action.route,
                                    uiDesc,
                                    uiDesc1,
                                    data = data.data,
                                    effects = data.effects,
                                    navBack = data.navBack,
                                    redo = data.redo,
                                )
                            }
                        )
                    } else {
                        // With no nested actions the incoming state is not carried over; only the
                        // route and UI fields are set.
                        uiDescMaybe.map {
                            HandleActionData(
                                route = action.route,
                                dynamicRoute = uiDesc,
                                dynamicUiDesc = it
                            )
                        }
                    }
                } ?: Maybe.just(
                    HandleActionData(
                        route = action.route
                    )
                )
            }
            is CustomRuleAction.PropAccess -> {
                val p = action.evalValue as TypedValue.Path
                // Take the value from the first path prefix whose stored result resolves the rest of the path
                Maybe.just(
                    HandleActionData(
                        data = mapOf(
                            PropertyPath.root to ServerResult.Success(
                                p.propertyPath.keys
                                    .indices
                                    .fold(TypedValue.None as TypedValue) { acc, i ->
                                        if (acc == TypedValue.None) {
                                            // Walks the path's key indices in order. For index i
                                            // it looks up the stored result under prefix(i) and,
                                            // if it holds a success value, resolves postfix(i)
                                            // inside it with DynamicObject.getData. A missing
                                            // entry or a failed stored result leaves the
                                            // accumulator at None, so the next index is tried.
                                            handleActionData.data[p.propertyPath.prefix(i)]
                                                ?.getOrNull()
                                                ?.let {
                                                    (DynamicObject.getData(
                                                        it,
                                                        p.propertyPath.postfix(
                                                            i
                                                        )
                                                    ))
                                                }
                                                ?: acc
                                        } else {
                                            // Once a non-None value is found, later indices are
                                            // not looked up. If no index gives a value, the result
                                            // is TypedValue.None.
                                            acc
                                        }
                                    }
                            )
                        )
                    )
                )
            }
            is CustomRuleAction.Save -> {
                // Save always calls the module's "save" method, with the action's value as the
                // payload.
                eventSubmit(
                    ServerEvent(
                        module = action.module,
                        method = "save",
                        additionalData = ServerResult.success(
                            action.typedValue
                        )
                    )
                ) { e ->
                    val returned =
                        (e.additionalData.getOrNull() as? TypedValue.List)?.list?.firstOrNull()


                    // The first element of a returned list is taken as the saved object. Unlike
                    // Get, a reply without one becomes a ServerResult.Failure, which
                    // executeActions turns into an error message.
                    HandleActionData(
                        data = mapOf(
                            PropertyPath.root to (returned?.let {
                                ServerResult.Success(
                                    returned
                                )
                            } ?: ServerResult.Failure(
                                ServerError(
                                    when (val r = e.additionalData.getOrNull()) {
                                        is TypedValue.List -> {
                                            // Only reached when no first element was found. An
                                            // empty list gives "Object not found", and a reply
                                            // that is not a list gives "Wrong type returned".
                                            when {
                                                r.list.isEmpty() -> "Object not found"
                                                r.list.size > 1 -> "Multiple objects returned"
                                                r.list.size == 1 -> "Unknown error"
                                                else -> "Unknown error"
                                            }
                                        }
                                        else -> {
                                            "Wrong type returned"
                                        }
                                    }
                                )
                            ))
                        )
                    )
                }
            }
            is CustomRuleAction.ServerResponse -> TODO()
            is CustomRuleAction.Show -> TODO()
            is CustomRuleAction.Update -> TODO()
        }
    }

    /**
     * Submits the event and passes the reply to transform only when the reply's payload is a
     * success.
     */
    private fun eventSubmit(
        serverEvent: ServerEvent,
        transform: (ServerEvent) -> HandleActionData
    ): Maybe<HandleActionData> {
        return dynamicService.eventSubmit(serverEvent)
            .map { e ->
                if (e.additionalData.isSuccess())
                    transform(e)
                else {
                    // A failed payload is stored as-is under root with redo set. executeActions
                    // then shows its message and passes the redo flag on.
                    HandleActionData(
                        data = mapOf(PropertyPath.root to e.additionalData),
                        redo = true
                    )
                }
            }
    }

    /**
     * Log tag used when executeActions reports an error.
     */
    internal val TAG = "DynamicRepository"

    /**
     * Holds the result of handling one action, or of a folded sequence of them. It carries routing
     * and UI fields, results keyed by property path, effects to append, and the navigation and
     * redo flags. The defaults describe an empty result: no route, no data, null effects and both
     * flags false.
     */
    data class HandleActionData(
        val route: Route? = null,
        val dynamicRoute: String? = null,
        val dynamicUiDesc: DynamicUiDesc? = null,
        val data: Map<PropertyPath, ServerResult<TypedValue, ServerError>> = mapOf(),
        val effects: List<MainEffect>? = null,
        val navBack: Boolean = false,
        val redo: Boolean = false
    )
}
