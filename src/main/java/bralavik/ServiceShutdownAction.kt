/*
 * Tears a room down when invoked: shuts down subscriptions, stops the call and screen foreground
 * services, then reports destruction with the given reason.
 */
package bralavik

import com.quick.voice.api.CallForegroundService
import com.quick.voice.api.ErrorCode
import com.quick.voice.api.ScreenForegroundService

private class ServiceShutdownAction(
    private val roomId: String,
    private val shouldStop: Boolean,
    private val ilil: Ilil,
    private val reason: ErrorCode
) : () -> Unit {
    override fun invoke() {
        // Both conditions must hold; a blank room id or a false shouldStop makes the call do
        // nothing.
        if (roomId.isNotBlank() && shouldStop) {
            ilil.subscriptionManager.shutdown()
            CallForegroundService.stopService()
            ScreenForegroundService.stopService()
            ilil.eventDispatcher.onDestroyed(roomId, reason)
        }
    }
}
