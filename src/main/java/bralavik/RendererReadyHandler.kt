/*
 * Given a peer media stream, looks up its view renderer for the configured stream type, attaches
 * the renderer to the self member and hands it to the callback.
 */
package bralavik

import com.quick.voice.api.StreamType
import com.quick.voice.webrtc.common.ViewRenderer
import lordalio.PeerMediaStream

class RendererReadyHandler(
    private val streamType: StreamType,
    private val recordEvent: RecordEvent,
    private val onRenderer: (ViewRenderer) -> Unit) : (PeerMediaStream) -> Unit {


        fun onRendererReady(it: PeerMediaStream) {
            val renderer = it.getViewRenderer(streamType)
            // With no renderer for this stream type, nothing happens. If the self member is null,
            // the renderer is not attached but is still passed to onRenderer.
            if (renderer != null) {
                val self = recordEvent.selfMemberOf()
                self?.addViewRenderer(renderer)
                onRenderer(renderer)
            }
        }

        override fun invoke(p1: PeerMediaStream) = onRendererReady(p1)
    }
