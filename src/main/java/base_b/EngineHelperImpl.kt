/*
 * Exposes the engine's configuration and identity values as properties, each read fresh from
 * EngineImpl on every access, so they follow later changes in the engine. Setting userId writes
 * through to EngineImpl, which also persists it. Several getters, such as appId, context and
 * logDir, go through the engine config and throw until the engine is created.
 */
package base_b

import android.content.Context
import com.quick.base.api.IService
import com.quick.base.bus.Subject
import com.quick.base.helper.EngineHelper
import java.io.File

/**
 * 引擎 HelperImpl
 */
class EngineHelperImpl : EngineHelper {
    override val appId: String get() = EngineImpl.getAppId()
    override val context: Context get() = EngineImpl.context
    override val deviceId: String get() = EngineImpl.getDeviceId()
    override val version: String get() = EngineImpl.getVersion()
    override val logUrl: String get() = EngineImpl.getLogUrl()
    override var userId: String
        get() = EngineImpl.getUserId()
        set(value) = EngineImpl.setUserId(value)
    override val isDevelop: Boolean get() = EngineImpl.isDevelop()
    override val isDebug: Boolean get() = EngineImpl.isDebug()
    override val packageName: String get() = EngineImpl.getPackageName()
    override val roomUrl: String get() = EngineImpl.getRoomUrl()
    override val p2pUrl: String get() = EngineImpl.getP2pUrl()

    /**
     * The engine object itself serves as the event subject.
     */
    override val subject: Subject get() = EngineImpl
    override fun <T : IService> loadService(serviceCls: Class<T>, serviceImplCls: Class<out T>) {
        return EngineImpl.registerService(serviceCls, serviceImplCls)
    }

    override val logDir: File get() = EngineImpl.getLogDir()


}
