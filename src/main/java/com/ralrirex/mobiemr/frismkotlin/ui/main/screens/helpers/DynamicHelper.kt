/*
 * Looks up values in a dynamic data model by path and sends each DynamicUiState to the composable
 * that draws its widget type. Every renderer first reads the widget's data from context.model at
 * uiState.sourcePath. If that read throws, nothing is drawn. Available values come from the ui
 * item's own list, else from a list found at availableValuesSourcePath, else an empty list. The
 * RowScope overload draws table cells and passes every other type to the plain dispatcher, and
 * deepBind rebinds a state tree to one index before repeated items are shown.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicObject
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.WidgetType
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.DynamicUiState

/**
 * Only a TypedValue context is read; any other context, null included, gives TypedValue.None.
 * Unlike the renderers below, this does not catch exceptions from getData.
 */
@Composable
fun getTypedValueFromDataPath(
    context: Any?,
    ui: DynamicUiState
): TypedValue {

    return if (context is TypedValue) DynamicObject.getData(context, ui.sourcePath)
    else TypedValue.None
}

/**
 * Copies the state recursively, binding indexName to index in its own source path and in every
 * nested state's path, so a whole subtree points at one repeated item. Keys and list order in
 * nested are kept. For example, a state with two nested lists of three items each leads to seven
 * bind calls: one for the root and six for the children.
 */
fun deepBind(
    ui: DynamicUiState,
    indexName: String,
    index: Int
): DynamicUiState {
    return ui.copy(
        sourcePath = ui.sourcePath.bind(indexName, index),
        nested = ui.nested.mapValues { list ->
            list.value.map { item -> deepBind(item, indexName, index) }
        }
    )
}

/**
 * Resolves data and available values the same way ShowWidget does, but leaves the drawing to the
 * show lambda. It passes context and submit through unchanged and ignores both hide and
 * widgetType.
 */
@Composable
fun ShowWidgetSimple(
    context: ShowContext,
    uiState: DynamicUiState,
    submit: (MainEvent.DynamicEvent) -> Unit,
    show: @Composable (
        context: ShowContext,
        uiState: DynamicUiState,
        data: TypedValue,
        availableValues: List<TypedValue>,
        submit: (MainEvent.DynamicEvent) -> Unit
    ) -> Unit
) {
    // A failed read of the widget's own data ends the composable early, so nothing is emitted for
    // this state.
    val data = try {
        DynamicObject.getData(context.model, uiState.sourcePath)
    } catch (_: Exception) {
        return
    }
    // An explicit availableValues on the ui item wins even when it is empty; only null falls back
    // to the model. A non-list result and a thrown lookup both give an empty list.
    val availableValues = uiState.uiItem.availableValues ?: try {
        when (val availableValuesData =
            DynamicObject.getData(context.model, uiState.uiItem.availableValuesSourcePath)) {
            is TypedValue.List -> availableValuesData.list
            else -> emptyList<TypedValue>()
        }
    } catch (_: Exception) {
        emptyList<TypedValue>()
    }

    show(context, uiState, data, availableValues, submit)
}

/**
 * Entry point for widgets placed inside a row. The data and available values resolved here are
 * used only by TableCell; for other types, the plain overload resolves them again and also checks
 * hide.
 */
@Composable
fun RowScope.ShowWidget(
    context: ShowContext,
    uiState: DynamicUiState,
    submit: (MainEvent.DynamicEvent) -> Unit
) {
    val data = try {
        DynamicObject.getData(context.model, uiState.sourcePath)
    } catch (_: Exception) {
        // When the data path cannot be read, the cell emits nothing, so the row keeps only its
        // other children.
        return
    }
    val availableValues = uiState.uiItem.availableValues ?: try {
        when (val availableValuesData =
            DynamicObject.getData(context.model, uiState.uiItem.availableValuesSourcePath)) {
            is TypedValue.List -> availableValuesData.list
            else -> emptyList<TypedValue>()
        }
    } catch (_: Exception) {
        emptyList<TypedValue>()
    }

    // Only TableCell needs the RowScope receiver, so it is the only type drawn here.
    when (uiState.uiItem.widgetType) {
        WidgetType.TableCell -> TableCell(context, uiState, data, availableValues, submit)
        // Qualified so the call goes to the plain overload instead of this RowScope one
        else -> com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers.ShowWidget(context, uiState, submit)
    }
}

/**
 * Main dispatcher: resolves the inputs, then picks one composable by widgetType.
 */
@Composable
fun ShowWidget(
    context: ShowContext,
    uiState: DynamicUiState,
    submit: (MainEvent.DynamicEvent) -> Unit
) {
    val data = try {
        DynamicObject.getData(context.model, uiState.sourcePath)
    } catch (_: Exception) {
        return
    }
    // An empty result from this lookup is valid input for every widget below; none of them is
    // skipped for lacking choices.
    val availableValues = uiState.uiItem.availableValues ?: try {
        when (val availableValuesData =
            DynamicObject.getData(context.model, uiState.uiItem.availableValuesSourcePath)) {
            is TypedValue.List -> availableValuesData.list
            else -> emptyList<TypedValue>()
        }
    } catch (_: Exception) {
        emptyList<TypedValue>()
    }

    // A hidden state still resolves its data first, so a failed read and a hidden flag both lead
    // to no output.
    if (!uiState.hide) {
        when (uiState.uiItem.widgetType) {
            // None, like any type without a branch here, renders nothing.
            WidgetType.None -> Unit
            WidgetType.UiString -> CustomTextField(uiState, data, availableValues, submit)
            WidgetType.UiUUID -> CustomUuidField(uiState, data, availableValues, submit)
            WidgetType.UiDate -> CustomDateField(uiState, data, availableValues, submit)
            WidgetType.UiNumber -> CustomNumberField(uiState, data, availableValues, submit)
            WidgetType.UiSearchItem -> CustomSearchItemWidget(uiState, data, availableValues, submit)
            WidgetType.UiTypedSelect -> CustomTypedSelectField(uiState, data, availableValues, submit)
            WidgetType.UiSelect -> CustomSelectField(uiState, data, availableValues, submit)
            WidgetType.UiYesNoOption -> CustomYesNoOptionMenu(uiState, data, availableValues, submit)
            WidgetType.UiLongText -> CustomTextArea(uiState, data, availableValues, submit)
            WidgetType.UiOption -> CustomOptionMenu(context, uiState, data, availableValues, submit)
            WidgetType.UiYesOption -> CustomYesOptionMenu(context, uiState, data, availableValues, submit)
            WidgetType.CustomCheckField -> CustomCheckField(context, uiState, data, availableValues, submit)
            WidgetType.UiChips -> CustomFlowableWidget(uiState, data, availableValues, submit)
            WidgetType.Panel -> CustomPanelWidget(context, uiState, data, availableValues, submit)
            // ButtonBar is given no available values, so submit is passed by name.
            WidgetType.ButtonBar -> CustomButtonBarWidget(context, uiState, data, submit = submit)
            WidgetType.Button -> CustomButtonBarButtonWidget(context, uiState, data, availableValues, submit)
            WidgetType.HorizontalCarouselWidget -> HorizontalCarouselWidget(context, uiState, data, availableValues, submit)
            WidgetType.CohortCard -> CohortCard(context, uiState, data, availableValues, submit)
            WidgetType.ParticipantEnrolmentCard -> ParticipantEnrolmentCard(context, uiState, data, availableValues, submit)
            // AttendancePanelWidget receives neither data nor available values.
            WidgetType.AttendancePanelWidget -> AttendancePanelWidget(context, uiState, submit = submit)
            WidgetType.MemberCard -> MemberCard(context, uiState, data, availableValues, submit)
            WidgetType.GuideChips -> GuideChips(context, uiState, data, availableValues, submit)
            // Both card types share one composable, so they look alike unless the composable tells
            // them apart by uiState.
            WidgetType.CarouselCard, WidgetType.CohortEventCard -> CarouselCard(context, uiState, data, availableValues, submit)
            WidgetType.DashboardCard -> DashboardCard(context, uiState, data, availableValues, submit)
            WidgetType.BottomNavigationWidget -> BottomNavigationWidget(context, uiState, data, availableValues, submit)
            WidgetType.TableWidget -> TableWidget(context, uiState, data, availableValues, submit)
            WidgetType.MultiSelectTableWidget -> MultiSelectTableWidget(context, uiState, data, availableValues, submit)
            // TableCell is drawn only by the RowScope overload; reaching this branch throws
            // NotImplementedError.
            WidgetType.TableCell -> throw NotImplementedError()
            WidgetType.TableRowItemWidget -> TableRowItemWidget(context, uiState, data, availableValues, submit)
            WidgetType.UserClientCard, WidgetType.ReferralUserClientCard -> UserClientCard(context, uiState, data, availableValues, submit)
            WidgetType.CustomButtonWidget -> CustomButtonWidget(context, uiState, data, availableValues, submit)
            // CustomAuthTextField also throws NotImplementedError if it is dispatched here.
            WidgetType.CustomAuthTextField -> throw NotImplementedError()
            WidgetType.MenuScreenWidget -> MenuScreenWidget(context, uiState, data, availableValues, submit)
            WidgetType.CustomSearchWidget -> CustomSearchWidget(context, uiState, data, availableValues, submit)
            WidgetType.VerticalSpacerWidget -> VerticalSpacerWidget(context, uiState, data, availableValues, submit)
            WidgetType.ListValuesWidget -> ListValuesWidget(context, uiState, data, availableValues, submit)
            WidgetType.TabBarViewWidget -> TabBarViewWidget(context, uiState, data, availableValues, submit)
            WidgetType.TopLevelScreenWidget -> TopLevelScreenWidget(context, uiState, data, availableValues, submit)
            WidgetType.ListPanelWidget -> ListPanelWidget(context, uiState, data, availableValues, submit)
            WidgetType.FloatingActionButtonWidget -> FloatingActionButtonWidget(context, uiState, data, availableValues, submit)
            WidgetType.DashboardMiniCard -> DashboardMiniCard(context, uiState, data, availableValues, submit)
            WidgetType.DetailButtonWidget -> DetailButtonWidget(context, uiState, data, availableValues, submit)
            WidgetType.TitleWidget -> TitleWidget(context, uiState, data, availableValues, submit)
            WidgetType.ListViewWidget -> ListViewWidget(context, uiState, data, availableValues, submit)
            WidgetType.CustomMultiYesNoWidget -> CustomMultiYesNoWidget(context, uiState, data, availableValues, submit)
            WidgetType.PopupMenuWidget -> PopupMenuWidget(context, uiState, data, availableValues, submit)
            // Any widget type not matched above falls through to the else branch and renders
            // nothing.
            WidgetType.DropMenuItem -> DropMenuItem(context, uiState, data, availableValues, submit)
            else -> Unit
        }
    }
}
