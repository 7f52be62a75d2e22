/*
 * Immutable navigation state that keeps its history as a chain through prev: update pushes a new
 * state, pop steps back once, and popBackUrl skips entries with the same route and dynamic value.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.model

import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.ui.Route

data class StateInfo(
    val current: Route? = null,
    val dynamic: String? = null,
    val active: Boolean = false,
    val main: MainDataModel = MainDataModel.default(),
    val prev: StateInfo? = null
) {
    /**
     * Null arguments keep the existing values, so nothing can be cleared to null here.
     */
    fun update(current: Route? = null, dynamic: String? = null, main: MainDataModel? = null): StateInfo {
        return this.copy(
            current = current ?: this.current,
            dynamic = dynamic ?: this.dynamic,
            main = main ?: this.main,
            prev = this
        )
    }

    /**
     * Example: history A, B, B2 where B2 matches B's route and dynamic; from B2 the loop passes B
     * and returns A.
     */
    fun popBackUrl(): StateInfo {
        var s = this.prev ?: this
        // Stop at the root of the history, where pop() returns the same state
        while (s.current == this.current && s.dynamic == this.dynamic && s != this && s.prev != null) s = s.pop()
        return s
    }

    fun pop(): StateInfo {
        return this.prev ?: this
    }

    companion object {
        fun default(): StateInfo {
            return StateInfo()
        }
    }
}
