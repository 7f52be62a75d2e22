/*
 * Builds and updates the dynamic-screen data model held in the main state. A UiItemDesc tree is
 * walked recursively into a DynamicUiState tree, and each node carries its property path, UI path,
 * source paths and parsed event actions. A BiMap between property paths and UI paths is generated
 * from that tree, so the two extension functions can convert in either direction through the
 * current EvalContext. createOrUpdateDynamicUiDataModel is the entry point. It compares the
 * requested route with the current one, rebuilds the model when a description is given or only
 * patches model values when just data is given, and returns the new StateInfo with an optional
 * navigation effect.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model

import com.google.common.collect.BiMap
import com.ralrirex.mobiemr.frismkotlin.rules.DeferredCustomRuleAction
import com.ralrirex.mobiemr.frismkotlin.rules.Eval
import com.ralrirex.mobiemr.frismkotlin.rules.EvalContext
import com.ralrirex.mobiemr.frismkotlin.rules.RulesEngine
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicClass
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicObject
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicUiDesc
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyPath
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyValue
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.Rule
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.UiItemDesc
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.ui.Route
import com.ralrirex.mobiemr.frismkotlin.ui.main.effects.MainEffect
import com.ralrirex.mobiemr.frismkotlin.ui.main.model.MainDataModel
import com.ralrirex.mobiemr.frismkotlin.ui.main.model.StateInfo

/**
 * nameToPath must be generated from uiState, because the path conversions below look paths up in
 * it and fall back to root for any path missing from the map.
 */
data class DynamicUiDataModel(
    val className: String,
    val uiState: DynamicUiState,
    val nameToPath: BiMap<PropertyPath, DynamicUiState.DynamicUiPropertyPath>,
    val dynamicUiDesc: DynamicUiDesc,
    val model: TypedValue = TypedValue.None
) {
    companion object {
        /**
         * Produces an empty placeholder: a blank className, default state and description, a map
         * derived from that default state, and the model left at TypedValue.None.
         */
        fun default(): DynamicUiDataModel {
            val state = DynamicUiState.default()
            return DynamicUiDataModel("", state, state.generatePathToUiPathMap(), DynamicUiDesc.default())
        }
    }
}

/**
 * Uses the inverse view of the current model's BiMap; a UI path not present in the map resolves to
 * PropertyPath.root instead of null.
 */
fun DynamicUiState.DynamicUiPropertyPath.toPath(context: EvalContext): PropertyPath =
    context.current.dynamicUiDataModel.nameToPath.inverse().get(this) ?: PropertyPath.root

/**
 * Forward lookup in the same BiMap, so toPath and toUiPath stay mutual inverses for every mapped
 * pair; an unmapped property path yields the root UI path.
 */
fun PropertyPath.toUiPath(context: EvalContext): DynamicUiState.DynamicUiPropertyPath =
    context.current.dynamicUiDataModel.nameToPath.get(this) ?: DynamicUiState.DynamicUiPropertyPath.root

/**
 * Recursively converts one UiItemDesc and all its descendants, threading the parent's accumulated
 * paths down so that each node's paths are absolute from the root.
 */
private fun transverseUiDesc(
    inlineParse: (String, RulesEngine.ParserAdditionalInfo) -> Eval,
    uiItemDesc: UiItemDesc,
    path: PropertyPath = PropertyPath.root,
    uiPath: DynamicUiState.DynamicUiPropertyPath = DynamicUiState.DynamicUiPropertyPath.root,
    sourcePath: PropertyPath = PropertyPath.root,
    availableValuesSourcePath: PropertyPath = PropertyPath.root,
    index: Int = 0
): DynamicUiState {
    val _path = path.add(uiItemDesc.name)
    // Unlike the property path, the UI path also records index, which is the item's position among
    // its siblings under the same key. Two repeated children named "row" therefore get distinct UI
    // paths even though they share a property path.
    val _uiPath = uiPath.add(uiItemDesc.name, index)
    // Source and available-values paths are resolved relative to the parent's resolved paths, so a
    // child inherits and extends its parent's data source.
    val _sourcePath = sourcePath.parseAdd(uiItemDesc.source)
    val _availableValuesSourcePath = availableValuesSourcePath.parseAdd(uiItemDesc.availableValuesSource)

    // The event parser is given this node's own source and property paths, so inline rule text in
    // an event is parsed in the context of the item that declares it.
    return DynamicUiState(
        name = uiItemDesc.name,
        path = _path,
        uiPath = _uiPath,
        uiItem = UiItem(
            label = uiItemDesc.label ?: uiItemDesc.name,
            widgetType = uiItemDesc.widgetType,
            placeholder = uiItemDesc.placeholder,
            validate = uiItemDesc.validate,
            icon = uiItemDesc.icon,
            availableValues = uiItemDesc.availableValues,
            availableValuesSourcePath = _availableValuesSourcePath,
            events = uiItemDesc.events.mapValues { (_, rules) -> DeferredCustomRuleAction.parse(rules) { inlineParse(it, RulesEngine.ParserAdditionalInfo(_sourcePath, _path)) } },
            defaultValue = uiItemDesc.defaultValue,
            indexName = uiItemDesc.indexName,
            meta = uiItemDesc.meta
        ),
        sourcePath = _sourcePath,
        false,
        nested = uiItemDesc.ui.mapValues { (_, d) -> d.mapIndexed { ind, e -> transverseUiDesc(inlineParse, e, _path, _uiPath, _sourcePath, _availableValuesSourcePath, ind) } }
    )
}

/**
 * Builds the full UI state tree from the description's root and generates the path BiMap from that
 * same tree, keeping the two consistent.
 */
private fun createDynamicUiDataModel(
    mainDataModel: MainDataModel,
    dynamicUiDesc: DynamicUiDesc,
    model: TypedValue = TypedValue.None,
    inlineParse: (String, RulesEngine.ParserAdditionalInfo) -> Eval
): DynamicUiDataModel {
    val uiPath = transverseUiDesc(inlineParse, dynamicUiDesc.root)
    return DynamicUiDataModel(
        className = dynamicUiDesc.className,
        uiState = uiPath,
        nameToPath = uiPath.generatePathToUiPathMap(),
        dynamicUiDesc = dynamicUiDesc,
        model = model
    )
}

/**
 * The returned model is built from clientUiDesc alone and keeps the default TypedValue.None model.
 */
fun initializeDynamicUiDataModelFromDynamicObject(
    mainDataModel: MainDataModel,
    clientUiDesc: DynamicUiDesc,
    dynamicClass: DynamicClass,
    value: DynamicObject,
    inlineParse: (String, RulesEngine.ParserAdditionalInfo) -> Eval,
    parse: (List<Rule>) -> Eval
): DynamicUiDataModel {
    val rules = value.props.entries
    val customRuleActions = parse(dynamicClass.rules)
    val propValues = mutableListOf<PropertyValue>()
    val nameToIndex = mutableMapOf<String, Int>()
    rules.forEachIndexed { index, (name, pv) ->
        propValues.add(pv)
        nameToIndex[name] = index
    }
    return createDynamicUiDataModel(mainDataModel, clientUiDesc, inlineParse = inlineParse)
}

fun updateModel(path: PropertyPath, model: TypedValue, value: TypedValue): TypedValue = TODO()

/**
 * Wraps a single model value as the entry for the root path and delegates. The data map is
 * therefore never empty, so a call without a description updates the existing model at root.
 */
fun createOrUpdateDynamicUiDataModel(
    stateInfo: StateInfo,
    dynamicUiDesc: DynamicUiDesc? = null,
    model: TypedValue,
    route: Route? = null,
    dynamicRoute: String? = null,
    inlineParse: (String, RulesEngine.ParserAdditionalInfo) -> Eval
): Pair<StateInfo, Set<MainEffect>?> = createOrUpdateDynamicUiDataModel(
    stateInfo,
    dynamicUiDesc,
    mapOf(PropertyPath.root to model),
    route,
    dynamicRoute,
    inlineParse
)

fun createOrUpdateDynamicUiDataModel(
    stateInfo: StateInfo,
    dynamicUiDesc: DynamicUiDesc? = null,
    data: Map<PropertyPath, TypedValue> = mapOf(),
    route: Route? = null,
    dynamicRoute: String? = null,
    inlineParse: (String, RulesEngine.ParserAdditionalInfo) -> Eval
): Pair<StateInfo, Set<MainEffect>?> {
    var newStateInfo = stateInfo
    var navigate: Set<MainEffect>? = null

    val dataModel = stateInfo.main

    // Since && binds tighter than ||, this is true when route is non-null and either differs from
    // the current route, or matches it while dynamicRoute differs from the stored dynamic route. A
    // null route never counts as a change.
    val routeChanged =
        route != null && route != stateInfo.current || route != null && route == stateInfo.current
            && dynamicRoute != stateInfo.dynamic
    val descIsPresent = dynamicUiDesc != null
    val dataIsPresent = descIsPresent || data.isNotEmpty()

    // Each branch below pairs a route decision (navigate or not) with a model decision. A
    // description rebuilds the whole model, and data alone only patches model values.
    if (routeChanged && descIsPresent && dataIsPresent) { // route changes, data and desc present
        // navigate to dynamic ui screen
        navigate = setOf(MainEffect.NavigateToScreen)
        // re-create dynamic ui data model
        val model = data.entries.fold(dynamicUiDesc!!.model) { model, e -> model.updateValue(e.key, e.value) }
        val dynamicUiDataModel = createDynamicUiDataModel(
            dataModel,
            dynamicUiDesc,
            model,
            inlineParse = inlineParse
        )
        // update route and dynamic route
        newStateInfo =
            stateInfo.update(
                current = route!!,
                dynamic = dynamicRoute,
                main = stateInfo.main.copy(dynamicUiDataModel = dynamicUiDataModel)
            )
    } else if (routeChanged && descIsPresent && !dataIsPresent) { // route changes, desc present but no data
        // navigate to dynamic ui screen
        navigate = setOf(MainEffect.NavigateToScreen)
        // re-create dynamic ui data model
        val dynamicUiDataModel = createDynamicUiDataModel(
            dataModel,
            dynamicUiDesc!!,
            dynamicUiDesc.model,
            inlineParse = inlineParse
        )
        // update route and dynamic route
        newStateInfo = stateInfo.update(
                current = route!!,
                dynamic = dynamicRoute,
                main = stateInfo.main.copy(dynamicUiDataModel = dynamicUiDataModel)
            )
    } else if (routeChanged && !descIsPresent && dataIsPresent) { // route changes, data but no desc present
        // navigate to dynamic ui screen
        navigate = setOf(MainEffect.NavigateToScreen)
        // update model values at the given paths
        // update route and dynamic route
        val oldDataModel = dataModel.dynamicUiDataModel
        // Keeps the existing uiState, path map and description and only replaces the model, so
        // event rules are not re-parsed.
        val newDataModel =
            data.entries.fold(oldDataModel) { duidm, (path, value) ->
                duidm.copy(model = duidm.model.updateValue(path, value))
            }
        newStateInfo = stateInfo.update(
                current = route!!,
                dynamic = dynamicRoute,
                main = stateInfo.main.copy(dynamicUiDataModel = newDataModel)
            )
    } else if (routeChanged && !descIsPresent && !dataIsPresent) { // route changes, desc and data not present
        // navigate to dynamic ui screen
        // update route and dynamic route
        navigate = setOf(MainEffect.NavigateToScreen)
        // Only the routes change here; the dynamic UI data model is left as it was.
        newStateInfo = stateInfo.update(
            current = route!!,
            dynamic = dynamicRoute,
        )
    } else if (!routeChanged && descIsPresent && dataIsPresent) { // route does not change, data and desc present
        // re-create dynamic ui data model
        val model =
            data.entries.fold(dynamicUiDesc!!.model) { model, e -> model.updateValue(e.key, e.value) }
        val dynamicUiDataModel = createDynamicUiDataModel(
            dataModel,
            dynamicUiDesc,
            model,
            inlineParse = inlineParse
        )
        // Without a route change no navigation effect is emitted, so navigate stays null for this
        // branch.
        newStateInfo = stateInfo.update(
            main = stateInfo.main.copy(dynamicUiDataModel = dynamicUiDataModel)
        )
    } else if (!routeChanged && descIsPresent && !dataIsPresent) { // route does not change, desc present but no data
        // re-create dynamic ui data model
        val dynamicUiDataModel = createDynamicUiDataModel(
            dataModel,
            dynamicUiDesc!!,
            dynamicUiDesc.model,
            inlineParse = inlineParse
        )
        newStateInfo = stateInfo.update(
            main = stateInfo.main.copy(dynamicUiDataModel = dynamicUiDataModel)
        )
    } else if (!routeChanged && !descIsPresent && dataIsPresent) { // route does not change, data but no desc present
        // update model values at the given paths
        val oldDataModel = dataModel.dynamicUiDataModel
        // Same in-place value patching as in the route-changing case, again keeping the UI tree
        // and path map untouched.
        val newDataModel =
            data.entries.fold(oldDataModel) { duidm, (path, value) ->
                duidm.copy(model = duidm.model.updateValue(path, value))
            }
        newStateInfo = stateInfo.update(
            main = stateInfo.main.copy(dynamicUiDataModel = newDataModel)
        )
    }
    // When no branch matches, for example a null route with no description and empty data, the
    // original stateInfo is returned with a null effect set.
    return Pair(newStateInfo, navigate)
}
