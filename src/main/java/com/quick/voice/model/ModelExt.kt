/*
 * Extension helpers that convert between the app's stream, mute, call-action and network enums and
 * their protobuf, WebRTC and STUN counterparts, plus rounding and bit-flag utilities. Every
 * mapping is a standalone pure function except toVideoParam, which reads the current parameters
 * from RtcHelper on each call. The flag helpers treat an Int as a bit set and the enum's value as
 * its mask, so RoomInfo keeps per-stream room mute state in one Int through toMuteType and
 * setTrue.
 */
package com.quick.voice.model

import com.quick.base.api.NetType
import com.quick.voice.api.AccelerationAreas
import com.quick.voice.api.CDNAddress
import com.quick.voice.api.CallAction
import com.quick.voice.api.CallPermission
import com.quick.voice.api.CountMethods
import com.quick.voice.api.MuteType
import com.quick.voice.api.StreamType
import com.quick.voice.api.VideoCodec
import com.quick.voice.proto.RoomProto
import com.quick.voice.proto.RtcProto

import de.elsato.jstun.api.NetAccessType

import java.math.BigDecimal
import java.math.RoundingMode

import org.webrtc.PeerConnection

import voice_d.RtcHelper

import voice_param.RtcParameter
import lordalio.VideoParam

/**
 * This converts the exact binary value to BigDecimal, so DOWN truncates toward zero:
 * 1.239f.roundTo(2) gives 1.23 and -1.239f gives -1.23. NaN or infinity makes the BigDecimal
 * constructor throw NumberFormatException.
 */
fun Float.roundTo(n: Int, mode: RoundingMode = RoundingMode.DOWN) =
    BigDecimal(toDouble()).setScale(n, mode).toFloat()

fun Double.roundTo(n: Int, mode: RoundingMode = RoundingMode.DOWN) =
    BigDecimal(this).setScale(n, mode).toDouble()

fun StreamType.toTrackType() = when (this) {
    StreamType.Microphone -> RoomProto.TrackType.Microphone
    StreamType.Camera -> RoomProto.TrackType.Camera
    StreamType.Screen -> RoomProto.TrackType.Screen
    StreamType.SystemVoice -> RoomProto.TrackType.SystemVoice
    else -> RoomProto.TrackType.Camera
}

/**
 * This reads the current RtcParameter on every call, so the result follows later changes to it.
 * Microphone and SystemVoice throw IllegalArgumentException, so check isAudioType first.
 */
fun StreamType.toVideoParam(): VideoParam {
    val parameter: RtcParameter = RtcHelper.getRtcParameter()
    return when (this) {
        StreamType.Camera -> parameter.cameraVideoParam
        StreamType.Screen -> parameter.screenVideoParam
        else -> throw IllegalArgumentException("StreamType is not video type")
    }
}

/**
 * NEW and CONNECTING both become Connecting, and CLOSED becomes Idle. Reconnecting is never
 * produced here.
 */
fun PeerConnection.PeerConnectionState.toRtcState() = when (this) {
    PeerConnection.PeerConnectionState.NEW,
    PeerConnection.PeerConnectionState.CONNECTING -> RtcState.Connecting
    PeerConnection.PeerConnectionState.CONNECTED -> RtcState.Connected
    PeerConnection.PeerConnectionState.DISCONNECTED -> RtcState.Disconnected
    PeerConnection.PeerConnectionState.FAILED -> RtcState.Failed
    PeerConnection.PeerConnectionState.CLOSED -> RtcState.Idle
}

fun StreamType.isAudioType() = this == StreamType.Microphone || this == StreamType.SystemVoice

/**
 * Any other track type value becomes Camera instead of failing; the RtcTrackType mapping below
 * does the same.
 */
fun RoomProto.TrackType.toStreamType() = when (this) {
    RoomProto.TrackType.Microphone -> StreamType.Microphone
    RoomProto.TrackType.Camera -> StreamType.Camera
    RoomProto.TrackType.Screen -> StreamType.Screen
    RoomProto.TrackType.SystemVoice -> StreamType.SystemVoice
    else -> StreamType.Camera
}

fun RtcProto.RtcTrackType.toStreamType() = when (this) {
    RtcProto.RtcTrackType.RtcMicrophone -> StreamType.Microphone
    RtcProto.RtcTrackType.RtcCamera -> StreamType.Camera
    RtcProto.RtcTrackType.RtcScreen -> StreamType.Screen
    RtcProto.RtcTrackType.RtcSystemVoice -> StreamType.SystemVoice
    else -> StreamType.Camera
}

fun StreamType.toRtcTrackType() = when (this) {
    StreamType.Microphone -> RtcProto.RtcTrackType.RtcMicrophone
    StreamType.Camera -> RtcProto.RtcTrackType.RtcCamera
    StreamType.Screen -> RtcProto.RtcTrackType.RtcScreen
    StreamType.SystemVoice -> RtcProto.RtcTrackType.RtcSystemVoice
    else -> RtcProto.RtcTrackType.RtcCamera
}

/**
 * WIFI and every value other than the four cellular generations give false.
 */
val NetType.isCellularNet: Boolean
    get() = this == NetType.NET_2G
            || this == NetType.NET_3G
            || this == NetType.NET_4G
            || this == NetType.NET_5G

/**
 * Everything that is not WIFI, not only the cellular types, is reported as Mobile.
 */
fun NetType.toNetworkType() =
    if (this == NetType.WIFI) RoomProto.NetworkType.Wifi else RoomProto.NetworkType.Mobile

/**
 * Any access type not listed becomes UnKnown.
 */
fun NetAccessType.toNatType() = when (this) {
    NetAccessType.FullConeNAT -> RoomProto.NatType.Cone
    NetAccessType.RestrictedConeNAT -> RoomProto.NatType.IP
    NetAccessType.PortRestrictedConeNAT -> RoomProto.NatType.Port
    NetAccessType.SymmetricConeNAT -> RoomProto.NatType.Symmetric
    else -> RoomProto.NatType.UnKnown
}

/**
 * Only VP8, VP9 and H264 count as simulcast-capable.
 */
val VideoCodec.isSupportSimulcast: Boolean
    get() = this == VideoCodec.VP8 || this == VideoCodec.VP9 || this == VideoCodec.H264

/**
 * Enums are matched by name, so valueOf throws IllegalArgumentException when a proto value's name
 * has no counterpart in AccelerationAreas or CountMethods. The URL map is copied into a new map.
 */
fun RoomProto.BaseCDNAddress.toCDNAddress() = CDNAddress(
    AccelerationAreas.valueOf(area.name),
    CountMethods.valueOf(countType.name),
    urlMapMap.toMap()
)

// Bit flag helpers: equals tells whether this flag is in the same state in both values,
// setTrue sets or clears this flag, isTrue tells whether this flag is set.
fun CallPermission.equals(permissions1: Int, permissions2: Int): Boolean =
    (permissions1 and value) == (value and permissions2)
/**
 * For a flag whose value is 4, setTrue(1, true) gives 5 and setTrue(5, false) gives 1; all other
 * bits keep their state.
 */
fun CallPermission.setTrue(permissions: Int, isTure: Boolean): Int =
    if (isTure) value or permissions else value.inv() and permissions
fun CallPermission.isTrue(permissions: Int): Boolean = (value and permissions) != 0

fun CallAction.equals(action1: Int, action2: Int): Boolean =
    (action1 and value) == (value and action2)
fun CallAction.setTrue(action: Int, isTure: Boolean): Int =
    if (isTure) value or action else value.inv() and action
fun CallAction.isTrue(action: Int): Boolean = (value and action) != 0

fun MuteType.equals(data1: Int, data2: Int): Boolean =
    (data1 and value) == (value and data2)
fun MuteType.setTrue(data: Int, isTure: Boolean): Int =
    if (isTure) value or data else value.inv() and data
fun MuteType.isTrue(data: Int): Boolean = (value and data) != 0

/**
 * The when has no else, so MuteType has exactly these four entries, and adding one breaks
 * compilation here until it is mapped.
 */
inline fun MuteType.toStreamType() = when (this) {
    MuteType.MicMute -> StreamType.Microphone
    MuteType.CameraMute -> StreamType.Camera
    MuteType.ScreenMute -> StreamType.Screen
    MuteType.SystemVoiceMute -> StreamType.SystemVoice
}

inline fun CallAction.toStreamType() = when (this) {
    CallAction.MicEnable -> StreamType.Microphone
    CallAction.CameraEnable -> StreamType.Camera
    CallAction.ScreenEnable -> StreamType.Screen
    CallAction.SystemVoiceEnable -> StreamType.SystemVoice
}

/**
 * This is the inverse of CallAction.toStreamType. Together with toMuteType below, it links each
 * stream to its enable flag and its mute flag.
 */
inline fun StreamType.toCallAction() = when (this) {
    StreamType.Microphone -> CallAction.MicEnable
    StreamType.Camera -> CallAction.CameraEnable
    StreamType.Screen -> CallAction.ScreenEnable
    StreamType.SystemVoice -> CallAction.SystemVoiceEnable
}

inline fun StreamType.toMuteType() = when (this) {
    StreamType.Microphone -> MuteType.MicMute
    StreamType.Camera -> MuteType.CameraMute
    StreamType.Screen -> MuteType.ScreenMute
    StreamType.SystemVoice -> MuteType.SystemVoiceMute
}
