/*
 * Runs a one-way loop for a screen: actions go into a shared stream, a collector started at
 * construction hands each one to onAction with the latest state, and the subclass answers by
 * emitting states and effects. Each emit helper launches in viewModelScope, so pending work stops
 * when the ViewModel is cleared, and a builder that returns null emits nothing.
 */
package com.im.halochat.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.im.halochat.ui.compose.common.Action
import com.im.halochat.ui.compose.common.Effect
import com.im.halochat.ui.compose.common.State
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

abstract class BaseViewModle<A : Action, S : State, E : Effect> : ViewModel() {

    /**
     * One replayed slot plus DROP_OLDEST means emitting never suspends, and during a burst slow
     * collectors see only the newest states.
     */
    private val _state: MutableSharedFlow<S> = MutableSharedFlow(
        replay = 1,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Consecutive equal states are filtered out, so re-emitting an unchanged value does not reach
     * collectors again.
     */
    val state: Flow<S> by lazy { _state.distinctUntilChanged() }

    /**
     * This is null until the first state is emitted, so onAction can receive null.
     */
    val replayState: S? get() = _state.replayCache.firstOrNull()

    fun emitState(builder: suspend () -> S?) = viewModelScope.launch {
        val state = builder()

        if (state != null) {
            _state.emit(state)
        }
    }

    /**
     * A late collector still receives the last effect; effects sent in a row wait in the buffer
     * for the collector, and only when it is full is a newer effect dropped.
     */
    private val _effect: MutableSharedFlow<E> = MutableSharedFlow(
        replay = 1,
        extraBufferCapacity = 16,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )
    val effect: SharedFlow<E> by lazy { _effect.asSharedFlow() }

    private val _action: MutableSharedFlow<A> = MutableSharedFlow(
        replay = 1,
        onBufferOverflow = BufferOverflow.SUSPEND
    )
    val action: SharedFlow<A> by lazy { _action.asSharedFlow() }

    /**
     * Emit can suspend while a subscriber still lags on the single buffered action, so sending
     * runs in its own coroutine instead of in the caller.
     */
    fun sendAction(action: A) = viewModelScope.launch {
        _action.emit(action)
    }

    fun emitAction(builder: suspend () -> A?) = viewModelScope.launch {
        val action = builder()

        if (action != null) {
            _action.emit(action)
        }
    }

    fun emitEffect(send: suspend () -> E?) = viewModelScope.launch {
        val effect = send()

        if (effect != null) {
            _effect.emit(effect)
        }
    }

    suspend fun emitEffect(effect: E) {
        _effect.emit(effect)
    }

    protected abstract fun onAction(action: A, currentState: S?)

    init {
        viewModelScope.launch {
            launch {
                _action.collect {
                    // The state is read when the action is handled, not when it was sent.
                    onAction(it, replayState)
                }
            }

            launch {
                _action.collect {
                    // DO NOTHING
                }
            }
        }
    }

}
