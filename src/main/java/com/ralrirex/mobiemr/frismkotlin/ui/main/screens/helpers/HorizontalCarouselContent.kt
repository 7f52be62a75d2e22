/*
 * Fills a carousel's lazy row from a list value. For each list element, every nested "main" child
 * state goes through deepBind with the item's indexName and that element's index, then is drawn
 * with ShowWidget and followed by a 10dp gap. Any other kind of value leaves one empty item.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.DynamicUiState

class HorizontalCarouselContent(
    private val typedValue: TypedValue,
    private val uiState: DynamicUiState,
    private val context: ShowContext,
    private val submit: (MainEvent.DynamicEvent) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        // All widgets sit inside one lazy item, so they are composed together, not lazily per
        // element.
        lazyRow.item {
            when (typedValue) {
                is TypedValue.List -> {
                    // Only the element count is used here; each widget reaches its element through
                    // the bound index.
                    typedValue.list.forEachIndexed { index, _ ->
                        uiState.nested["main"]?.forEach {
                            ShowWidget(
                                context = context,
                                uiState = deepBind(
                                    it,
                                    uiState.uiItem.indexName!!,
                                    index
                                ),
                                submit = submit
                            )
                            // The gap follows every widget, including the last one.
                            Spacer(Modifier.width(10.dp))
                        }
                    }
                }
                else -> {
                }
            }

        }
    }
}
