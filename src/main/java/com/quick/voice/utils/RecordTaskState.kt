/*
 * Lifecycle states of a RecordTask, which starts at None.
 */
package com.quick.voice.utils

enum class RecordTaskState {
    None,
    Running,
    Finished,
    Canceled
}
