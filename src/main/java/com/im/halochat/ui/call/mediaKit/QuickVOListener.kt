package com.im.halochat.ui.call.mediaKit

import com.im.halochat.ui.call.CallManager
import com.im.halochat.utils.Constance
import com.im.halochat.utils.HaloUtils
import com.quick.base.api.EngineConfig
import com.quick.base.api.QuickEngine
import com.quick.voice.api.RoomService

/**
 * The app's entry to the RTC engine: creates it once at start-up (HaloApplication) and hands out
 * its room service.
 */
object QuickVOListener {

    /** Room signalling address; the setting "halochat.rtc.roomUrl" points it elsewhere (tests: a local server). */
    private const val ROOM_URL = "wss://qv-api.example/websocket"

    val defaultRoomUrl: String get() = System.getProperty("halochat.rtc.roomUrl", ROOM_URL)

    val roomService: RoomService
        @JvmName("roomService") get() = QuickEngine.instance.getService(RoomService::class.java)

    fun getRoomService(): RoomService = roomService

    fun initEngine() {
        val appId = if (HaloUtils.isProductApp()) Constance.QUICK_VO_APP_ID else Constance.QUICK_VO_APP_ID_DEV
        val config = EngineConfig(Constance.context, appId).apply {
            roomUrl = defaultRoomUrl
            isDebug = !HaloUtils.isProductApp()
        }
        QuickEngine.instance.create(config)
        CallManager.getInstance().init()
    }
}
