package voice_core

import com.quick.base.proto.BaseData
import com.quick.base.utils.GzipUtil
import com.quick.base.utils.log.LogUtil
import com.quick.voice.proto.RtcProto
import lordalio.PeerStream
import lordalio.PeerMediaStream
import voice_manager.RtcNotify

/**
 * Decodes the binary messages a peer's data channels receive (the CommonReq frames PeerStream.sendEvent
 * writes) and hands each event to RtcNotify.
 */
class DataSink {
    companion object {
        val instance = DataSink()
    }

    fun onBinaryMessage(peer: PeerStream, stream: PeerMediaStream, label: String, data: ByteArray) {
        val req = try {
            BaseData.CommonReq.parseFrom(data)
        } catch (e: Exception) {
            LogUtil.e("DataSink", "onBinaryMessage --> not a CommonReq, label:$label streamId:${stream.streamId}")
            return
        }
        val bytes = req.data.toByteArray()
        RtcNotify.notify(peer, label, req.event, if (req.compress) GzipUtil.decompress(bytes) else bytes)
    }

    /**
     * Sends the track states over the peer's own (local) data channel; fails at once while the
     * peer is not connected.
     */
    fun sendTrackState(peer: PeerStream, stream: StreamApi, state: RtcProto.UpdateTrackState, callback: (Boolean, String) -> Unit) {
        if (!peer.isConnected) {
            callback(false, "peer not connected, streamId:${stream.streamId}")
            return
        }
        peer.sendEvent(RtcNotify.updateTrackStateEvent, state, false, true)
        callback(true, "")
    }
}
