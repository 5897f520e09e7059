/*
 * Acts as the single engine instance: create() takes the config and wires up the device id,
 * logging, the crash log directory, time and network receivers and the module classes. destroy()
 * undoes that and drops the config, listeners and services. Services live in a class-keyed map
 * filled by registerService, and the object doubles as the event subject that posts network, NAT
 * and app-state events. Network changes update the cached type, schedule a NAT check and reach
 * EngineListeners through UIHandler. Config-backed getters throw until create() has run.
 */
package base_b

import android.content.Context
import android.os.SystemClock
import com.quick.base.api.BaseService
import com.quick.base.api.EngineConfig
import com.quick.base.api.EngineListener
import com.quick.base.api.IService
import com.quick.base.api.NetType
import com.quick.base.api.QuickEngine
import com.quick.base.bus.CommonEvent
import com.quick.base.bus.SubjectImpl
import com.quick.base.utils.BlockMonitor
import com.quick.base.utils.NetTimeUtil
import com.quick.base.utils.NetworkStateReceiver
import com.quick.base.utils.NetworkUtil
import com.quick.base.utils.TimeListener
import com.quick.base.utils.TimeReceiver
import com.quick.base.utils.UIHandler
import com.quick.base.utils.log.LogUtil
import com.quick.base.utils.websocket.SocketApi
import de.elsato.jstun.api.IceHelper
import de.elsato.jstun.api.NetAccessType
import java.io.File
import java.net.InetAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

internal object EngineImpl : SubjectImpl(), QuickEngine, TimeListener,
    NetworkStateReceiver.NetworkStateChangedListener {

    private val logTag = "QuickEngine".prefixTag()

    /** 默认生产环境 */
    private var developFlag: Boolean = false

    /**
     * getService throws until this is set, which happens only after the module classes are loaded.
     */
    private var created = false
    private var config: EngineConfig? = null
    private var userId: String? = null
    private var deviceId = ""
    /**
     * Counts NAT re-checks that found no public IP; it is reset to 0 once a check result is
     * reported.
     */
    private var retryCount = 0

    private var natAccessType = NetAccessType.Unknown
    private var localIp: InetAddress? = null
    private var publicIp: InetAddress? = null

    private var lastNetworkTime = 0L
    private var networkAvailable = true
    private var netType = NetType.UNKNOWN

    /**
     * Copy-on-write, so listeners can be added or removed while a forEach dispatch is iterating.
     */
    private val listeners = CopyOnWriteArraySet<EngineListener>()
    private val services = ConcurrentHashMap<Class<*>, BaseService>()

    @JvmStatic
    val context: Context
        get() = getConfig().getContext()


    // ------------------------------------------------------------
    // 对外：注册 / 注销
    // ------------------------------------------------------------

    override fun addListener(listener: EngineListener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: EngineListener) {
        listeners.remove(listener)
    }

    @Synchronized
    override fun create(config: EngineConfig) {
        // The config is replaced before the created check, so a second create() swaps the config
        // used by getConfig() but repeats none of the setup.
        EngineImpl.config = config
        if (created) return
        // Development mode is on only when the app's package name equals one fixed dev package
        // name; it selects the log upload URL.
        developFlag = config.getContext().packageName == "com.meta.rtc_demo_android.dev"

        initDeviceId()
        setupLogging(context)
        initDiskLogManager()
        
        registerTimeReceiver()
        registerNetworkReceiver()
        registerModules()

        if (isDebug()) {
            BlockMonitor.start()
        }

        // Set only after the modules load, so getService still throws while module classes are
        // being constructed.
        created = true
        listeners.forEach { it.onCreate() }
        LogUtil.i(logTag, "created")
    }

    @Synchronized
    override fun destroy() {
        if (!created) return

        // Sockets, receivers and the lifecycle observer are detached first, so those sources stop
        // calling back before the services are destroyed.
        SocketApi.closeAll()
        TimeReceiver.unregister()
        TimeReceiver.removeListener(this)
        NetworkStateReceiver.unregister()
        AppLifecycleObserver.getInstance().unregisterObserver()
        NetworkStateReceiver.removeListener(this)

        // Each service gets destroyService before the map and listeners are cleared.
        services.forEach { it.value.destroyService() }

        config = null
        userId = null

        clearAll()
        // 清空前保留监听者，以便通知销毁
        val destroyedListeners = listeners.toList()
        listeners.clear()
        services.clear()

        BlockMonitor.stop()

        SdkCrashHandler.release()
        created = false
        LogUtil.setLoggable(false)
        // Listeners hear onDestroy only after config is null, created is false and logging is off,
        // so any call they make back into getConfig or getService throws.
        destroyedListeners.forEach { it.onDestroy() }
        LogUtil.i(logTag, "destroyed")
    }

    // ------------------------------------------------------------
    // Service 注册
    // ------------------------------------------------------------

    private fun registerModules() {
        LogUtil.i(logTag, "version:${getVersion()}")

        // Instantiates each ModuleType entry's class name by reflection; a missing class only logs
        // a warning, and the engine still starts.
        ModuleType.entries.forEach {
            loadClass(it.value)
        }
    }

    private fun loadClass(className: String) {
        try {
            // Needs a public no-argument constructor; the instance is discarded, so any effect
            // must come from construction itself.
            Class.forName(className).newInstance()
        } catch (e: Exception) {
            LogUtil.w(logTag, "loadClass failed: $className, ${e.message}")
        }
    }

    override fun getConfig(): EngineConfig {
        return config ?: throw RuntimeException("Engine is not create")
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : IService> getService(cls: Class<T>): T {
        if (!created) {
            throw RuntimeException("Engine is not create")
        }
        return services[cls] as T
    }

    // ------------------------------------------------------------
    // 网络监听 / 时间同步 / NAT 检测
    // ------------------------------------------------------------

    private fun registerTimeReceiver() {
        TimeReceiver.register()
        TimeReceiver.addListener(this)
    }

    private fun registerNetworkReceiver() {
        NetworkStateReceiver.register()
        NetworkStateReceiver.addListener(this)
    }

    private fun initDeviceId() {
        //获取本地存储的设备id
        if (deviceId.isNotBlank()) {
            AppLifecycleObserver.getInstance().registerObserver()
            return
        }

        deviceId = EngineStorage.loadDeviceId()

        if (deviceId.isBlank()) {
            deviceId = createDeviceId()
        }

        AppLifecycleObserver.getInstance().registerObserver()
    }

    /**
     * Falls back to a random UUID and saves whichever id it settles on, so later launches load it
     * from storage.
     */
    fun createDeviceId(): String {
        var id = readDeviceId(context)
        if (id.isBlank()) {
            id = UUID.randomUUID().toString()
        }
        EngineStorage.saveDeviceId(id)
        return id
    }

    private fun readDeviceId(context: Context): String {
        return ""
    }

    override fun onTimeChange() {
        NetTimeUtil.update()
    }

    override fun onNetworkStateChanged(isAvailable: Boolean) {
        LogUtil.d(logTag, "onNetworkStateChanged --> isNetAvailable:$isAvailable")
        // On each reconnect the time is stamped with elapsedRealtime, which ignores wall-clock
        // changes, and a NAT check is posted through UIHandler with 500 as the delay argument. If
        // a disconnect sets networkAvailable to false before then, the check returns early.
        if (isAvailable) {
            lastNetworkTime = SystemClock.elapsedRealtime()
            UIHandler.run({
                recheckNat()
            }, 500)
        }

        val currentNetType = if (isAvailable) {
            // Maps NetworkUtil's class code to a NetType: for example, code 3 gives NET_4G and 10
            // gives WIFI. Any other code gives UNKNOWN, and no network gives NO.
            when (NetworkUtil.getNetworkClass(context)) {
                1 -> NetType.NET_2G
                2 -> NetType.NET_3G
                3 -> NetType.NET_4G
                4 -> NetType.NET_5G
                10 -> NetType.WIFI
                else -> NetType.UNKNOWN
            }
        } else {
            NetType.NO
        }
        EngineImpl.netType = currentNetType
        networkAvailable = isAvailable
        // The subject event is posted directly here, while EngineListeners are called through
        // UIHandler.
        notify(CommonEvent.NetworkState(isAvailable, currentNetType))
        UIHandler.run({
            dispatchNetworkState(
                isAvailable,
                currentNetType
            )
        })
    }

    private fun recheckNat() {
        if (!networkAvailable) return
        LogUtil.d(logTag, "checkNa --> retryCount:$retryCount")

        IceHelper.checkNatType { info ->
            localIp = info.localIP
            publicIp = info.publicIP

            natAccessType = info.netAccessType

            // 未获取到公网ip时最多重试两次
            if (publicIp == null && retryCount < 2) {
                // Example: the first and second checks return no public IP, raising retryCount to
                // 1 and then 2. The third check fails the retryCount < 2 test, so retryCount
                // returns to 0 and the event is sent with a null public IP.
                retryCount++
                recheckNat()
                return@checkNatType
            }

            retryCount = 0
            notify(
                CommonEvent.NatEvent(
                    info.localIP,
                    info.publicIP,
                    info.netAccessType,
                )
            )
        }
    }

    private fun dispatchNetworkState(isAvailable: Boolean, netType: NetType) {
        listeners.forEach { it.onNetworkState(isAvailable, netType) }
    }

    /**
     * Elapsed-realtime stamp of the last time the network became available; it is 0 until then.
     */
    fun getLastNetworkTime(): Long = lastNetworkTime

    private fun initDiskLogManager() {
        SdkCrashHandler.init(
            context,
            getLogDir().absolutePath
        )
    }

    /**
     *注册一个服务实现类。
     */
    fun <T : IService> registerService(
        serviceCls: Class<T>,
        serviceImplCls: Class<out T>
    ) {
        instantiateService(serviceCls, serviceImplCls)
    }

    @Synchronized
    private fun instantiateService(serviceCls: Class<*>, serviceImplCls: Class<*>) {
        // A class already registered is kept; registering the same interface again does nothing.
        if (services.containsKey(serviceCls)) return
        try {
            val instance = Class.forName(serviceImplCls.name).newInstance() as BaseService
            // The instance is stored before createService runs, so if createService throws it
            // stays registered and only the failure is logged. If instantiation or the BaseService
            // cast fails, nothing is registered.
            services[serviceCls] = instance
            LogUtil.i(serviceCls.simpleName.prefixTag(), "version:${instance.getVersion()}")
            instance.createService()
        } catch (e: Exception) {
            LogUtil.i(logTag, "The engine initialization service failed: ${serviceCls.simpleName}")
        }
    }

    /** 引擎及各服务的版本信息 */
    fun getVersionInfo(): String {
        // Produces text such as "QuickEngine=<engine version>, SomeService=<its version>", with
        // one pair per registered service in the map's iteration order.
        val builder = StringBuilder("QuickEngine=" + getVersion())
        services.forEach { (key, value) ->
            builder.append(", ").append(key.simpleName).append("=").append(value.getVersion())
        }
        return builder.toString()
    }

    // ------------------------------------------------------------
    // 内部工具
    // ------------------------------------------------------------

    private fun setupLogging(context: Context) {
        // Clearing the handles first keeps a repeated setup from stacking duplicate handlers.
        LogUtil.removeAllHandles()
        val isInjectLog = getConfig().isLogCallable
        val isWriteLog = getConfig().isDiskLogEnable
        val isCommonLog = getConfig().isConsoleLogEnable
        // The inject handle forwards each log line to every EngineListener's onLogMessage.
        if (isInjectLog) LogUtil.addInjectLogHandle { priority, tag, message ->
            listeners.forEach { it.onLogMessage(priority, tag, message) }
        }
        if (isCommonLog) LogUtil.addCommonLogHandle()
        if (isWriteLog) {
            LogUtil.addDiskLogHandle(context, getLogDir().absolutePath)
        }

        LogUtil.setLogTag("QuickVoSDK")
        // Logging is enabled when any of the three outputs is on.
        LogUtil.setLoggable(isWriteLog || isCommonLog || isInjectLog)
    }

    // ------------------------------------------------------------
    // EngineHelper 委托入口
    // ------------------------------------------------------------

    fun getAppId(): String = getConfig().appId
    fun getPackageName(): String = context.packageName
    fun getDeviceId(): String = deviceId
    fun getVersion(): String = "1.1.4"
    /**
     * The development flag selects the test upload endpoint; otherwise the main one is used.
     */
    fun getLogUrl(): String = if (developFlag) "https://logs1.test-server.example/upload/log" else "https://logs1.main-server.example/upload/log"
    /**
     * The in-memory id wins; otherwise the stored one is read, which is empty if none was saved.
     * destroy() clears only the memory copy.
     */
    fun getUserId(): String = userId ?: EngineStorage.loadUserId()
    fun isDevelop(): Boolean = developFlag
    fun isDebug(): Boolean = getConfig().isDebug

    fun setUserId(userId: String) {
        EngineImpl.userId = userId
        EngineStorage.saveUserId(userId)
    }

    fun getRoomUrl(): String {
        // An empty configured URL falls back to a built-in default; getP2pUrl works the same way.
        return getConfig().roomUrl.ifEmpty { "wss://demo.main-server.example/websocket" }
    }

    fun getP2pUrl(): String {
        return getConfig().p2pUrl.ifEmpty { "wss://p2plive.test-server.example/websocket" }
    }

    /** 获取日志存储目录 */
    fun getLogDir(): File {
        // Uses the configured directory, or else the app's external files directory "QuickLog";
        // the !! throws when external storage gives no directory.
        return getConfig().logDir ?: getConfig().getContext().getExternalFilesDir("QuickLog")!!
    }

}
