package com.im.halochat.ui.compose.message

import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps downstream; true values are dropped, not held or passed on later.
 */
class FilterCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<Boolean> {
    // Passes on only false values, i.e. the moments when scrolling has stopped.
    override suspend fun emit(value: Boolean) {
        if (!value) {
            downstream.emit(value)
        }
    }
}
