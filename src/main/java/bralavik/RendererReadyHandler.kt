package bralavik

import com.quick.voice.api.StreamType
import com.quick.voice.webrtc.common.ViewRenderer
import lordalio.PeerStream2

class RendererReadyHandler(
    private val streamType: StreamType,
    private val recordEvent: RecordEvent,
    private val onRenderer: (ViewRenderer) -> Unit) : (PeerStream2) -> Unit {


        fun onRendererReady(it: PeerStream2) {
            val renderer = it.getViewRenderer(streamType)
            // With no renderer for streamType, nothing is attached and onRenderer is not called.
            if (renderer != null) {
                val self = recordEvent.selfMemberOf()
                // If there is no self member, the renderer is still passed to onRenderer.
                self?.addViewRenderer(renderer)
                onRenderer(renderer)
            }
        }

        override fun invoke(p1: PeerStream2) = onRendererReady(p1)
    }
