/*
 * Gathers app-wide constants and a few mutable settings in one object: string keys and action
 * names, millisecond time spans, tab and mode ids, log file names and comma-separated field lists.
 * The Application in context must be assigned before getContext is called. The screen-lock timeout
 * can be changed only through setDefaultScreenTime, which refuses values under one minute.
 * LOCAL_TAG, DEFAULT_DESTROY_TIME and IS_NETWORK are plain vars that any caller can overwrite at
 * any time.
 */
package com.im.halochat.utils

import android.app.Application

object Constance {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so the
     * assignment has to happen before any code calls getContext.
     */
    lateinit var context: Application

    /**
     * The property's own JVM getter is already named getContext, so this function needs another
     * JVM name to avoid a signature clash. Java callers reach it as contextOf().
     */
    @JvmName("contextOf")
    fun getContext(): Application = context
    const val TOKEN = "halo_token"

    /**
     * The L suffix makes the product a Long (60,000 ms), which matches the Long timestamps these
     * delays are compared with.
     */
    const val DEFAULT_DIFF_TIME = 60 * 1000L //default 60 S 的延时
    const val DEFAULT_RESEND_TIME = 60 * 1000L //default 60 S resend

    /**
     * default destroy time
     */
    var DEFAULT_DESTROY_TIME = 7 * 24 * 60 * 60 * 1000L

    /**
     * The private setter sends every write through setDefaultScreenTime, which enforces the
     * one-minute floor. The starting value is 60,000 ms.
     */
    var DEFAULT_SCREEN_LOCK: Long = 60 * 1000L //屏幕锁
        private set

    /**
     * Any value below 60,000 ms is ignored without an error and the previous timeout is kept. For
     * example, 30,000 leaves the timeout unchanged, 60,000 is accepted, and 120,000 replaces it.
     * There is no upper limit.
     */
    fun setDefaultScreenTime(time: Long) {
        if (time < 1 * 60 * 1000) {
            return
        }
        DEFAULT_SCREEN_LOCK = time
    }

    /**
     * The request an ApiContent of a common screen effect belongs to.
     */
    object CommonRequestType {
        const val requestActionGroup = 1
    }

    const val HALO_NOTICE_DEFAULT_CHANNEL_ID = "halo_channel_v1"
    const val HALO_NOTICE_DEFAULT_CHANNEL_NAME = "halo_v2"

    /**
     * 数据
     */
    const val MESSAGE_IN: String = "message_in"
    const val ACTION_AV_CHAT: String = "openAvChat"
    const val ACTION_AV_ACCEPT: String = "acceptAvChat"
    const val ACTION_AV_CANCEL: String = "cancelAvChat"
    const val ACTION_OPEN_CHAT: String = "openChat"
    const val IS_GROUP: String = "is_group"
    const val IS_CREATE: String = "is_create"
    const val IS_VIDEO: String = "is_video"
    const val MEETING: String = "meeting"
    const val IS_RESTORE: String = "is_restore"
    const val CALL_IN: String = "call_in"
    const val OPEN_SCALE: String = "open_scale"
    const val GROUP_INFO: String = "group_info"
    const val GROUP_STATUS: String = "group_status"
    const val CHAT_ID: String = "chat_id"
    const val USER_ID = "userId"
    const val USER_AVATAR = "user_avatar"
    const val USER_NAME: String = "user_name"

    const val USER_SHORT_NAME: String = "user_short_name"

    const val EXPIRE_TOKEN_SETTING: String = "expire_token_setting"
    const val TOKEN_EXPIRE_TS: String = "token_expire_ts"

    const val MSG_EXPIRE_TIME: String = "expire_duration"
    const val MSG_DESTROY: String = "destroy"

    const val USER_SEARCH: String = "user_search"
    const val USER_AVATAR_COLOR: String = "user_avatar_color"
    const val SELECT_ACCOUNT_ID: String = "select_account_id"

    const val SESSION_LINE: String = "SESSION_LINE"
    const val MEMBER_LIST: String = "member_list"
    const val GROUP_MEMBER_LIST: String = "group_member_list"

    /**
     * 消息处理
     */
    const val ENCRYPTED = "encrypted"
    const val MESSAGE_ID: String = "message_id"

    const val UPLOAD_FILE: String = "upload_file"
    const val DOWNLOAD_FILE: String = "download_file"

    const val BACK_UP_CONTACTS: String = "back_up_contacts"
    const val BACK_UP_WALLET: String = "back_up_wallet"

    const val UPLOAD_USER_KEY: String = "upload_user_key_mls_v2"
    const val GLOBAL_SEARCH: String = "global_search"
    const val LOCAL_LANGUAGE_TAG: String = "local_language_tag"
    const val DEFAULT_LANGUAGE: String = "en"

    /**
     * Starts as DEFAULT_LANGUAGE ("en") and then holds whatever tag was last assigned in this
     * process. Nothing in this object saves it.
     */
    var LOCAL_TAG: String = DEFAULT_LANGUAGE
    const val DEL_USER_MSG_ID: String = "del_msg_id"

    /**
     * chat 搜索*/
    const val KEY_SESSION = "key_session"
    const val KEY_SESSION_NAME = "key_session_name"

    //字体
    const val FONT_SCALE: String = "font_scale"

    //圆角
    const val ROUNDED_SCALE: String = "rounded_scale"

    /**
     * webView
     */
    const val CLOSE_POP: String = "close_pop"
    const val BACKGROUND_HIDDEN: String = "background_hidden"
    const val LOG_OUT: String = "log_out"

    /**
     * webView
     * user id
     */
    const val USER_URL: String = "userId_flag"

    //time 时间
    const val SYSTEM_TIME_BASE = 10000000000L
    const val SYSTEM_CHAT_ID = "SYSTEM-PERSONAL-NOTICE"
    /**
     * HOUR is 3,600,000 ms. MINUTE below has the same value as DEFAULT_DIFF_TIME and
     * DEFAULT_RESEND_TIME.
     */
    const val HOUR = 3600 * 1000L
    const val MINUTE = 60 * 1000L
    /**
     * DAY is 86,400,000 ms, and WEEK on the next line is 604,800,000 ms.
     */
    const val DAY = 24 * HOUR
    const val WEEK = 7 * DAY
    /**
     * MONTH is a fixed 30 days (2,592,000,000 ms), so YEAR comes to 360 days rather than 365.
     * MONTH_3 is 90 days and MONTH_11 is 330 days.
     */
    const val MONTH = 30 * DAY
    const val YEAR = 12 * MONTH
    const val MONTH_3 = 3 * MONTH
    const val MONTH_11 = 11 * MONTH
    /**
     * Unlike the Long durations above, this one is an Int, so it can be passed directly where an
     * Int duration is expected.
     */
    const val PAGE_ANIM_DURATION_MILLIS: Int = 500

    /**
     * 安卓平台
     */
    const val ANDROID_PLATFORM: Int = 1
    const val DEVICE_TYPE_PC: Int = 3
    const val QUICK_VO_APP_ID: String = "YOUR_QUICK_VO_APP_ID"
    const val QUICK_VO_APP_ID_DEV: String = "YOUR_QUICK_VO_APP_ID_DEV"

    /**
     *showChangeCall
     * */
    const val SHOW_CHANGE_CALL = "showChangeCall"
    const val SHOW_CHANGE_CALL_WINDOW = "showChangeCallWindow"
    const val CHANGE_CALL_DATA = "ChangeCallData"
    const val CALL_BEAN = "call_bean"
    const val SENDER_CALL = "sender_call"
    const val CALL_EVENTS = "call_events"
    const val CALL_OPERATION = "call_operation"
    const val CALL_JOINED = "call_joined"
    const val CALL_MUTE = "CALL_MUTE"
    const val CALL_QUITED = "call_quited"
    const val CALL_DESTROYED = "call_destroyed"
    const val CALL_TOKENEXPIRED = "call_tokenexpired"
    const val CALL_CALLUPDATE = "call_callupdate"
    const val CALL_AUDIODEVICECHANGE = "call_audiodevicechange"
    const val CALL_ROOMSTATE = "call_roomstate"
    const val CALL_CLOSESTREAM = "call_closestream"
    const val CALL_ERROR = "call_error"
    const val CALL_NETWORKQUALITY = "call_networkquality"
    const val CALL_AUDIOVOLUME = "call_audiovolume"
    const val CALL_FIRSTFRAMERECEIVED = "CALL_FIRSTFRAMERECEIVED"
    const val CALL_PUBLISHED = "call_published"
    const val CALL_SUBSCRIBED = "call_subscribed"
    const val CALL_END = "call_end"
    const val JOIN_FULL = "join_full"

    /**
     * This Int sits beside the call event key strings, but it is a numeric code, not a key.
     */
    const val SUBSCRIBE_FAILED = 2017

    /**
     * 通知聊天
     * */
    const val KEY_MSG = "KEY_MSG"
    const val USER_MSG = "user_msg"

    /**
     * 通话
     * */
    const val ERROR_CONNECTING = 12
    const val ERROR_DESTROY = 13

    /**
     * token
     * */
    const val ID_TOKEN = "id_token"

    /**
     * 通话唤起
     * */
    const val LOGIN_TYPE = "login_type"
    const val ROOM_ID = "room_id"
    const val JOIN_BY_EXTERNAL = "join_by_external_mls"

    /**
     * 群日志
     * */
    const val GID = "gid"

    /**
     *账号类型
     * */
    const val ACCOUNT_TYPE_ROBOT = "robot"

    /**
     *日志文件
     * */
    val LOG_ENCRYPT: String = "encryptKey.txt"
    val LOG_DEECRYPT: String = "decryptKey.txt"
    val LOG_SEQUENCE: String = "sequence.txt"
    val LOG_SEND: String = "send.txt"
    val LOG_READBURN: String = "readburn.txt"
    val LOG_MESSAGEARRIVAL: String = "messagearrival.txt"
    val LOG_MESSAGE: String = "message.txt"
    val LOG_WEBSOCKET_CONNECT: String = "websocketconnect.txt"

    /**
     * Each string is a one-entry JSON object for the key "login.loginButton": the first gives the
     * English label and the second the Korean one.
     */
    const val laguageJson = "{\"login.loginButton\": \"Login\"}"
    const val laguageJsonKO = "{\"login.loginButton\": \"로그인\"}"

    /**
     * These five tab ids are distinct, running from 1 to 5, so code can branch on them without
     * overlap.
     */
    const val CREATE_TAB: Int = 1
    const val INVITE_TAB: Int = 2
    const val SEARCH_TAB: Int = 3
    const val SCAN_TAB: Int = 4
    const val LINK_TAB: Int = 5

    /**
     * FireBase
     * */
    const val FIREBASE_EXTRA_KEY_MESSAGE_ID: String = "msg_seq"
    const val FIREBASE_EXTRA_KEY_MESSAGE_TYPE: String = "msg_type"

    /**
     * This key has the same value as CHAT_ID ("chat_id"), so both names refer to the same entry in
     * any map or bundle.
     */
    const val FIREBASE_EXTRA_KEY_CHAT_ID: String = "chat_id"
    const val FIREBASE_EXTRA_KEY_RINGTONE: String = "sound"
    const val FIREBASE_EXTRA_KEY_NOTIFY_NUM: String = "notification_count"


    const val FIREBASE_EXTRA_KEY_TITLE: String = "title"
    const val FIREBASE_EXTRA_KEY_ACTION: String = "action"
    const val FIREBASE_EXTRA_KEY_BODY: String = "body"

    const val FIREBASE_EXTRA_KEY_ICON: String = "icon"

    /**
     * This key has the same value as ROOM_ID ("room_id"), so writing either one overwrites the
     * other in the same bundle.
     */
    const val FIREBASE_EXTRA_KEY_ROOM_ID: String = "room_id"

    /**
     * UPDATE_BODY_LINK is exactly UPDATE_BODY with ",link_msg_id" added at the end. The two lists
     * should stay in step if a field is added to one of them.
     */
    const val UPDATE_BODY_LINK: String =
        "owner_id,pulled,payload_type,category,payload,expire_duration,link_msg_id"
    const val UPDATE_BODY: String =
        "owner_id,pulled,payload_type,category,payload,expire_duration"

    /**
     * Network
     * */

    var IS_NETWORK: Boolean = false
    const val NETWORK_STATE_CHANGE: String = "network_state_change"
    const val NETWORK_STATE_CHANGE_NO: String = "network_state_change_no"
    const val NETWORK_STATE_CHANGE_HAS: String = "network_state_change_has"
    const val NETWORK_ERROR: String = "network_error"


    const val FULL_CLICK = "full_click"
    const val ITEM_COPY = "item_copy"
    const val ITEM_DEL_ME = "item_del_me"
    const val ITEM_DEL_TARGET = "item_del_target"
    const val ITEM_REPLAY = "item_replay"
    const val KEY_PHOTO_VIEWER_MODE = "key_photo_viewer_mode"
    const val KEY_PHOTO_URI_ARRAY = "key_photo_uri_array"
    /**
     * These are the values stored under KEY_PHOTO_VIEWER_MODE: 0 for default and 1 for history.
     */
    const val PHOTO_VIEWER_MODE_DEFAULT = 0
    const val PHOTO_VIEWER_MODE_HISTORY = 1

    const val SCREEN_LOCK: String = "screen_lock"
    const val SWITCH_VIDEO_SINGLE: String = "switch_video_single"
    const val STOP_SCREEN: String = "stop_screen"

    /**
     * 转发消息
     * */

    const val KEY_CAN_DOWNLOAD = "KEY_CAN_Download"
    const val KEY_CAN_DELETE = "KEY_CAN_Delete"
    const val KEY_CAN_FORWARD = "KEY_CAN_Forward"
    const val KEY_CAN_REPLY = "KEY_canReply"
    const val KEY_CAN_LOCATE = "KEY_CAN_LOCATE"


    const val KEY_MSG_LIST = "KEY_MSG_LIST"
    const val KEY_DEFAULT_USER_LIST = "KEY_DEFAULT_USER_LIST"
    const val KEY_SHARE_MSG = "key_share_Msg"

    const val KEY_FORWARD_MESSAGES = "key_forward_Messages"
    const val KEY_FORWARD_COMBINE = "key_forward_Combine"
    const val KEY_FILE_ID = "KEY_FILE_ID"

    /**
     * 录屏
     * */
    const val SCREEN_STREAM_PREFIX: String = "screen_"


    /**
     * 来电接听/拒绝
     * */
    const val ACTION_ACCEPT: String = "halo.intent.action.ACCEPT_CALL"
    const val ACTION_DECLINE: String = "halo.intent.action.DECLINE_CALL"

}
