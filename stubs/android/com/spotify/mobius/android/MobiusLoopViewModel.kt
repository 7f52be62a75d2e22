/*
 * Stand-in for MobiusLoopViewModel of com.spotify.mobius:mobius-android 1.5, which no registry here
 * serves (only 1.3.0, without this class). It holds only what this app calls and runs a real
 * mobius-core MobiusLoop: events and models on the main thread, effects on mobius' own workers.
 */
package com.spotify.mobius.android

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.spotify.mobius.Init
import com.spotify.mobius.MobiusLoop
import com.spotify.mobius.functions.Consumer
import com.spotify.mobius.functions.Function
import com.spotify.mobius.runners.WorkRunner

class MobiusLoopViewModel<M, E, F, V> private constructor(
    loopFactory: Function<Consumer<V>, MobiusLoop.Factory<M, E, F>>,
    modelToStartFrom: M,
    init: Init<M, F>,
) : ViewModel() {
    private val mainThread = Handler(Looper.getMainLooper())
    private val modelData = MutableLiveData<M>()

    /** View effects, delivered on the main thread to the observer that setObserver names. */
    val viewEffects = ViewEffectQueue<V>(mainThread)
    val models: LiveData<M> get() = modelData

    private val loop: MobiusLoop<M, E, F>

    init {
        val first = init.init(modelToStartFrom)
        val factory = loopFactory.apply(Consumer { viewEffects.post(it) })
        loop = (factory as? MobiusLoop.Builder<M, E, F>)?.eventRunner { MainThreadRunner(mainThread) }
            ?.startFrom(first.model(), first.effects()) ?: factory.startFrom(first.model(), first.effects())
        loop.observe { model ->
            if (Looper.myLooper() == Looper.getMainLooper()) modelData.value = model else modelData.postValue(model)
        }
    }

    /** The latest model of the loop. */
    val model: M get() = loop.mostRecentModel!!

    fun dispatchEvent(event: E) = loop.dispatchEvent(event)

    override fun onCleared() = loop.dispose()

    private class MainThreadRunner(private val handler: Handler) : WorkRunner {
        override fun post(runnable: Runnable) {
            handler.post(runnable)
        }

        override fun dispose() = handler.removeCallbacksAndMessages(null)
    }

    /**
     * Hands each view effect to the observer while its owner is started; those that come while it
     * isn't are kept, and handed over together through the paused observer when it starts again.
     */
    class ViewEffectQueue<V> internal constructor(private val mainThread: Handler) {
        private val queued = mutableListOf<V>()
        private var owner: LifecycleOwner? = null
        private var observer: Observer<V>? = null
        private var pausedObserver: Observer<Iterable<V>>? = null

        fun setObserver(owner: LifecycleOwner, observer: Observer<V>, pausedObserver: Observer<Iterable<V>>) {
            this.owner = owner
            this.observer = observer
            this.pausedObserver = pausedObserver
            owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_START -> replay()
                    Lifecycle.Event.ON_DESTROY -> if (this.owner == owner) {
                        this.owner = null
                        this.observer = null
                        this.pausedObserver = null
                    }
                    else -> Unit
                }
            })
        }

        internal fun post(effect: V) {
            mainThread.post {
                val active = owner?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) == true
                val current = observer
                if (active && current != null) current.onChanged(effect) else queued += effect
            }
        }

        private fun replay() {
            if (queued.isEmpty()) return
            val effects = queued.toList()
            queued.clear()
            pausedObserver?.onChanged(effects)
        }
    }

    companion object {
        fun <M, E, F, V> create(
            loopFactory: Function<Consumer<V>, MobiusLoop.Factory<M, E, F>>,
            modelToStartFrom: M,
            init: Init<M, F>,
        ): MobiusLoopViewModel<M, E, F, V> = MobiusLoopViewModel(loopFactory, modelToStartFrom, init)
    }
}
