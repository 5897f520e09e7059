/*
 * Renders a screen from a view model's state flow and, when sideEffect is given, passes its
 * one-off effects to that callback. State is collected with lifecycle awareness, starting from the
 * view model's replay state. Effects are collected in a LaunchedEffect that restarts collection
 * each time the lifecycle reaches minActiveState. Content is composed only once a non-null state
 * exists.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.im.halochat.base.BaseViewModle

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

@Composable
fun <V : BaseViewModle<*, S, E>, S : State, E : Effect> StateEffectScaffold(
        viewModel: V,
        initialState: S? = null,
        lifecycle: Lifecycle = LocalLifecycleOwner.current.lifecycle,
        minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
        context: CoroutineContext = EmptyCoroutineContext,
        sideEffect: (suspend (V, E) -> Unit)? = null,
        content: @Composable (V, S) -> Unit,
) {
    sideEffect?.let { callback ->
        val currentCallbackState = rememberUpdatedState(callback)
        val currentCallback by currentCallbackState
        // Effects are collected only while the lifecycle is at least minActiveState
        val blockState = remember<suspend CoroutineScope.() -> Unit>(lifecycle, minActiveState, context, viewModel, currentCallbackState) {
            {
                lifecycle.repeatOnLifecycle(minActiveState) {
                    // A non-empty context moves collection onto it; otherwise collection runs in
                    // the effect's own scope.
                    if (context != EmptyCoroutineContext) {
                        withContext(context) {
                            viewModel.effect.collect { effect -> currentCallback(viewModel,effect) }
                        }
                    } else {
                        viewModel.effect.collect { effect ->
                            currentCallback(viewModel,effect)
                        }
                    }
                }
            }
        }

        // blockState is the block here, so only a new effect flow, lifecycle or minActiveState
        // restarts collection.
        LaunchedEffect(viewModel.effect, lifecycle, minActiveState, blockState)
    }

    val state by viewModel.state.collectAsStateWithLifecycle(
            viewModel.replayState,
            lifecycle,
            minActiveState,
            context
    )
    // initialState fills in until the flow yields a non-null value; if both are null, nothing is
    // composed.
    val screenState = state ?: initialState
    screenState?.let { content(viewModel,it) }
}
