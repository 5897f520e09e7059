/*
 * Event types for a bus, carrying either a socket state change or a typed batch of RecordTask
 * items with result callbacks.
 */
package bralavik

import com.quick.base.api.SocketState
import com.quick.base.bus.IEvent
import com.quick.voice.utils.RecordTask

/**
 * Because the class is sealed, a when over RecordEvent can cover both subclasses without an else
 * branch.
 */
sealed class RecordEvent : IEvent {

    data class SocketEvent(val state: SocketState) : RecordEvent()

    data class ExecuteTasks(
        val taskType: String,
        val tasks: List<RecordTask>,
        val onSuccess: () -> Unit,
        val onFail: (Int, String) -> Unit
    ) : RecordEvent()
}
