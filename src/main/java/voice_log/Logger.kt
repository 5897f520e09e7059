package voice_log

import bralavik.LogTaskStore
import com.quick.base.helper.EngineHelper
import com.quick.base.utils.NetTimeUtil
import com.quick.base.utils.log.LogUtil
import com.quick.voice.model.LogTask
import ixlalin.RoomSession

/**
 * Records a call problem: logs it and keeps a LogTask (the minute before it, with app, user and
 * room) in LogTaskStore, so the log of that time span can be uploaded later.
 */
class Logger private constructor() {

    fun log(code: LogCode, desc: String) {
        LogUtil.e(TAG, "log --> code:$code  desc:$desc")
        val now = NetTimeUtil.currentTimeMillis()
        val task = LogTask(now - SPAN, now).apply {
            runCatching {
                appId = EngineHelper.instance.appId
                userId = EngineHelper.instance.userId
            }
            roomId = RoomSession.roomId
            identifier = "$roomId-$now"
            this.code = code
            this.desc = desc
        }
        LogTaskStore.saveLogTask(task)
    }

    companion object {
        private const val TAG = "Logger"
        private const val SPAN = 60_000L
        val instance = Logger()
    }
}
