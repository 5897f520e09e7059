/*
 * Drops the given stream types from a user's pending subscribe retries and forgets the user once
 * none remain. An unknown user or absent retries changes nothing.
 */
package lordalio

import voice_peer.SfuPeer
import com.quick.voice.api.StreamType

internal class RemoveSubscribedTypes(
    private val controller: SfuPeer
) : (String?, Set<StreamType>) -> Unit {
    override fun invoke(userId: String?, types: Set<StreamType>) {
        val user = controller.userSubscriptions[userId] ?: return
        val retries = user.retries ?: return
        for (type in types) {
            retries.remove(type)
        }
        if (retries.isEmpty()) {
            controller.userSubscriptions.remove(userId)
        }
    }
}
