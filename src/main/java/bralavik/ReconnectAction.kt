/*
 * Reconnects in two stages. ReconnectStep is passed as the completion of RtcHelper.callOff, so the
 * signaling client reconnects only after that call finishes. The reconnect passes an empty URL and
 * a callback that does nothing.
 */
package bralavik

import voice_d.RtcHelper

internal object ReconnectAction : () -> Unit {

    override fun invoke() {
        // 先退出房间,再重新连接
        RtcHelper.callOff(false, ReconnectStep)
    }

    private object ReconnectStep : () -> Unit {
        override fun invoke() {
            SignalingClient.instance.connect("", callback = NoopStep)
        }

        private object NoopStep : () -> Unit {
            override fun invoke() {
            }
        }
    }
}
