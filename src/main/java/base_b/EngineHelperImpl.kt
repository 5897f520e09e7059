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
    /**
     * Each call delegates to EngineImpl, so the config-based getters throw until the engine is
     * created.
     */
    override fun getAppId(): String = EngineImpl.getAppId()
    override fun getContext(): Context = EngineImpl.context
    override fun getDeviceId(): String = EngineImpl.getDeviceId()
    override fun getVersion(): String = EngineImpl.getVersion()
    override fun getLogUrl(): String = EngineImpl.getLogUrl()
    override fun getUserId(): String = EngineImpl.getUserId()
    override fun isDevelop(): Boolean = EngineImpl.isDevelop()
    override fun isDebug(): Boolean = EngineImpl.isDebug()
    override fun getPackageName(): String = EngineImpl.getPackageName()
    override fun getRoomUrl(): String = EngineImpl.getRoomUrl()
    override fun getP2pUrl(): String = EngineImpl.getP2pUrl()

    /**
     * Returns the engine itself, so subscribers share the engine's event bus.
     */
    override fun getSubject(): Subject = EngineImpl
    override fun <T : IService> loadService(serviceCls: Class<T>, serviceImplCls: Class<out T>) {
        // A duplicate registration for the same interface is ignored.
        return EngineImpl.registerService(serviceCls, serviceImplCls)
    }

    override fun setUserId(userId: String) = EngineImpl.setUserId(userId)
    override fun getLogDir(): File = EngineImpl.getLogDir()


}
