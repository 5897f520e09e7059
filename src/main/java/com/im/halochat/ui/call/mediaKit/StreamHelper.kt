/*
 * Tracks which streams each room member publishes and which this client has subscribed to. When
 * automatic subscription is off, it sends subscribe and unsubscribe requests through
 * QuickVOListener.roomService. Publish, subscribe, close and quit events keep publishMap and
 * subscribeMap up to date, keyed by member id. updatePublishStream subscribes audio at once and
 * posts a refresh 100 ms later on the main looper. That refresh reruns updateCallVisibleUsers,
 * which requests microphone plus screen or camera for users on screen and drops video for users no
 * longer shown.
 */
package com.im.halochat.ui.call.mediaKit

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.im.halochat.ui.call.CallManager
import com.im.halochat.ui.message.bean.RoomUserInfo
import com.quick.voice.api.IMember
import com.quick.voice.api.StreamType
import com.quick.voice.api.UserStream

object StreamHelper {

    private const val TAG = "StreamHelper"

    //是否自动订阅
    private var autoSubscribe = true
    //全量用户
    private var allUsers = emptyList<RoomUserInfo>()
    //屏幕显示的用户
    private var visibleUsers = emptyList<RoomUserInfo>()

    //房间所有用户的发布情况
    private val publishMap = mutableMapOf<String, MutableSet<StreamType>>()
    //我的订阅情况
    private val subscribeMap = mutableMapOf<String, MutableSet<StreamType>>()

    /**
     * Used only to post the delayed refresh onto the main thread.
     */
    val callHandler = Handler(Looper.getMainLooper())

    /**
     * 自动订阅/手动订阅
     */
    fun updateAutoSubscribe(autoSubscribe: Boolean) {
        Log.d(TAG, "updateAutoSubscribe --> autoSubscribe:$autoSubscribe")
        this.autoSubscribe = autoSubscribe
    }

    //房间用户发布的音视频流
    fun updatePublishStream(members: List<IMember>) {
        Log.d(TAG, "updatePublishStream --> members:$members")

        for (member in members) {
            // Types are only ever added here, never removed, so a video type stays listed until
            // updateQuit or destroy. Audio is filtered out, so a member who publishes only audio
            // gets no entry.
            val streamTypes = publishMap[member.id] ?: mutableSetOf()
            streamTypes.addAll(member.memberPublishedTypes.filterNot { isAudioType(it) })

            if (streamTypes.isNotEmpty()) {
                publishMap[member.id] = streamTypes
            }
        }

        //如果用户有音频流，需要订阅音频流
        subscribeAudio(members.filter { hasAudioType(it) }.map { it.id })

        //延迟刷新房间可见用户的订阅
        callHandler.postDelayed({
            // Reruns with the lists stored by the last call, so new video from users already on
            // screen gets subscribed. While autoSubscribe is true, this does nothing.
            updateCallVisibleUsers(allUsers, visibleUsers)
        }, 100)

    }

    private fun isAudioType(streamType: StreamType): Boolean {
        return streamType == StreamType.Microphone || streamType == StreamType.SystemVoice
    }

    private fun hasAudioType(member: IMember): Boolean {
        val streamTypes = member.memberPublishedTypes
        return streamTypes.contains(StreamType.Microphone) || streamTypes.contains(StreamType.SystemVoice)
    }

    //我订阅的音视频流
    fun updateSubscribeStream(members: List<IMember>) {
        Log.d(TAG, "updateSubscribeStream --> members:$members")

        for (member in members) {
            // Replaces the member's set rather than merging into it.
            subscribeMap[member.id] = member.mySubscribedTypes.toMutableSet()
            Log.d(TAG, "updateSubscribeStream --> id:${member.id}  streamTypes:${subscribeMap[member.id]}")
        }
        
    }

    //用户关闭流，从我的订阅情况中移除
    fun updateCloseStream(member: IMember, streamTypes: Set<StreamType>) {
        Log.d(TAG, "updateCloseStream --> member:$member  streamTypes:$streamTypes")

        // For an id that is not in the map, the fallback set is thrown away, so nothing is added.
        val streams = subscribeMap[member.id] ?: mutableSetOf()
        streams.removeAll(streamTypes)
        if (streams.isEmpty()) {
            subscribeMap.remove(member.id)
        }
    }

    //有用户退出房间了
    fun updateQuit(members: List<IMember>) {
        Log.d(TAG, "updateQuit --> members:$members")

        for (member in members) {
            publishMap.remove(member.id)
            subscribeMap.remove(member.id)
        }
    }

    fun destroy() {
        Log.d(TAG, "destroy")
        publishMap.clear()
        subscribeMap.clear()
    }

    //屏幕中可见的人
    fun updateCallVisibleUsers(allUsers: List<RoomUserInfo>, visibleUsers: List<RoomUserInfo>) {
        // Auto mode returns before the lists are stored, so the delayed refresh later reuses older
        // lists.
        if (autoSubscribe) return

        this.allUsers = allUsers.toMutableList()
        this.visibleUsers = visibleUsers.toMutableList()
        Log.d(TAG, "updateCallVisibleUsers --> visibleUsers:${visibleUsers.map { it }}")

        val userId = CallManager.getInstance().getUserId()

        //需要订阅的用户
        val subscribedUsers = visibleUsers.filter {
            // An id with the "screen_" prefix stands for a screen tile, and the prefix is stripped
            // before the lookup. For example, "screen_42" checks "42" and asks for Screen, while
            // "42" asks for Camera. The client's own id is skipped.
            publishMap.containsKey(convertUserId(it.userId))
                    && convertUserId(it.userId) != userId
        }.map {
            // Microphone is always requested, because publishMap never records audio.
            val newStreams = mutableSetOf(
                StreamType.Microphone
            )

            val streams = publishMap[convertUserId(it.userId)] ?: mutableSetOf()

            if (isTopScreen(it.userId)) {
                //订阅视频流
                if (streams.contains(StreamType.Screen)) {
                    newStreams.add(StreamType.Screen)
                }
            } else {
                //订阅视频流
                if (streams.contains(StreamType.Camera)) {
                    newStreams.add(StreamType.Camera)
                }
            }

            UserStream(convertUserId(it.userId), newStreams)
        }

        if (subscribedUsers.isNotEmpty()) {
            //订阅视频流
            QuickVOListener.roomService.subscribe(subscribedUsers, onSuccess = { roomInfo, members ->

            })
        }

        //不再显示的用户
        allUsers.filterNot { visibleUsers.contains(it) }
            .filter {
                // A user counts as hidden when visibleUsers does not contain them by equality.
                // Only users with a recorded subscription are considered.
                subscribeMap.containsKey(convertUserId(it.userId)) && convertUserId(it.userId) != userId
            }.mapNotNull {
                //订阅的所有流
                val subscribedStreams = subscribeMap[convertUserId(it.userId)] ?: emptySet()
                //排除语音流
                val streams = subscribedStreams.filterNot { isAudioType(it) }.toMutableSet()

                // Returns null when only audio is subscribed, so audio is never unsubscribed here.
                if (streams.isEmpty()) {
                    null
                } else {
                    val newStreams = mutableSetOf<StreamType>()

                    if (isTopScreen(it.userId)) {
                        //只保留屏幕视频流
                        if (streams.contains(StreamType.Screen)) {
                            newStreams.add(StreamType.Screen)
                        }
                    } else {
                        //只保留摄像头视频流
                        if (streams.contains(StreamType.Camera)) {
                            newStreams.add(StreamType.Camera)
                        }
                    }
                    // Returns null when the tile's kind of video is not subscribed. For example, a
                    // camera tile whose user holds only Screen yields nothing.
                    if (newStreams.isEmpty()) {
                        null
                    } else {
                        UserStream(convertUserId(it.userId), newStreams)
                    }
                }
            }.takeIf { it.isNotEmpty() }?.let {
                // takeIf skips the call entirely when no user has video to drop.
                QuickVOListener.roomService.unsubscribe(it, onSuccess = {

                })
            }
    }

    private fun isTopScreen(userId: String): Boolean {
        return userId.startsWith("screen_")
    }

    private fun convertUserId(userId: String): String {
        // Removes every occurrence of the prefix, not only a leading one.
        return userId.replace("screen_", "")
    }

    //订阅音频流
    private fun subscribeAudio(userIds: List<String>) {
        // Does nothing in auto mode or for an empty list.
        if (autoSubscribe || userIds.isEmpty()) return

        QuickVOListener.roomService.subscribe(
            userIds.map {
                // Both audio types are requested for every id, whichever one the member actually
                // publishes.
                UserStream(it, mutableSetOf(StreamType.Microphone, StreamType.SystemVoice))
            },
            onSuccess = { roomInfo, members ->

            })
    }
}
