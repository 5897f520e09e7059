/*
 * Sets up the app process once in onCreate: key-value storage, the global context, language,
 * login, web debugging, a chained crash handler, activity tracking, the home-press lock, the call
 * engine, Lottie, a WebView pool and analytics. It also serves as Coil's singleton image loader
 * factory. instance is assigned first, so code that runs later in onCreate can call getInstance().
 * Pressing home locks the current screen if its activity extends BaseLockActivity.
 */
package com.im.halochat.ui

import android.content.Context
import android.os.Build
import android.webkit.WebView

import coil3.ComponentRegistry
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.disk.DiskCache
import coil3.gif.AnimatedImageDecoder
import coil3.gif.GifDecoder
import coil3.request.crossfade
import coil3.svg.SvgDecoder

import com.aghajari.rlottie.AXrLottie
import com.example.androidcompose.ui.theme.FilePathUtil
import com.github.boybeak.skbglobal.SoftKeyboardGlobal
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.im.halochat.BaseLockActivity
import com.fenrovio.chat.wallet.sdk.login.LoginConstant
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.im.halochat.R
import com.im.halochat.broadcast.HomeWatcher
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.im.ApiPath
import com.im.halochat.ui.call.CallManager
import com.im.halochat.ui.call.mediaKit.QuickVOListener
import com.im.halochat.utils.Constance
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.analytics.AnalysisEventUtils
import com.im.halochat.utils.analytics.AnalyticsPlatform
import com.im.halochat.utils.web.WebViewPool
import com.tencent.mmkv.MMKV

import dagger.hilt.android.HiltAndroidApp

import okio.Path.Companion.toPath

@HiltAndroidApp
class HaloApplication : Hilt_HaloApplication(), SingletonImageLoader.Factory {

    companion object {
        /**
         * Reading it before onCreate has run throws, because lateinit has no default.
         */
        private lateinit var instance: HaloApplication
        fun getInstance(): HaloApplication {
            return instance
        }
    }

    private lateinit var mHomeWatcher: HomeWatcher

    override fun onCreate() {
        super.onCreate()
        instance = this

        // This has to run before startWatch below, since mHomeWatcher is lateinit and is only
        // assigned here.
        initWatcher()
        SoftKeyboardGlobal.install(this, false);

        MMKV.initialize(this)
        Constance.context = this
        HaloWalletSdk.setContext(this)

        LanguageUtils.init(this)
        LanguageUtils.changeContextLocale(null)
        // Google sign-in: client id by channel, the H5 login callback on the API host (system
        // property halo.api.base_url points it at this machine).
        LoginSdk.instance.loginInit(
            ApiPath.google_h5_login_callback,
            HaloUtils.getAppId(),
            LoginConstant.GOOGLE_FILE_NAME,
            LanguageUtils.getUiStringCommon(R.string.app_name),
            System.getProperty("halo.api.base_url") ?: "https://chatapi.messenger.example"
        )
        //调试web
        WebView.setWebContentsDebuggingEnabled(!HaloUtils.isProductApp())
        //重写线程异常处理
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        // previousHandler is read before the new handler is installed, so the chain reaches the
        // earlier handler instead of calling itself.
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            e.printStackTrace()
            // Uncaught exceptions are logged here, then passed on to the previous default handler.
            LogUtil.e("HaloApplication", "throwable=====${e}", true, e)
            // With no earlier handler, the process is killed so it does not keep running after an
            // uncaught exception.
            if (previousHandler != null) previousHandler.uncaughtException(t, e)
            else android.os.Process.killProcess(android.os.Process.myPid())
        }
        // This registration lets ActivityTaskManager track the activity currently shown, which the
        // home-press listener asks for.
        registerActivityLifecycleCallbacks(ActivityTaskManager.getInstance())
        mHomeWatcher.startWatch()
        LogUtil.init()
        QuickVOListener.initEngine()
        // The early room connection is attempted only when CallManager asks for it, and only after
        // initEngine has run.
        if (CallManager.getInstance().connectInAdvance) {
            QuickVOListener.roomService.connectInAdvance()
        }
        AXrLottie.init(this);//lottie
        // The size limit is set before prepare, so the pool warms up at most one WebView.
        WebViewPool.setMaxSize(1)
        WebViewPool.prepare(this)

        // Only the SENSORS_DATA platform is enabled for analytics.
        AnalysisEventUtils.init(this, setOf(AnalyticsPlatform.SENSORS_DATA))
    }

    private fun initWatcher() {
        mHomeWatcher = HomeWatcher(this)
        mHomeWatcher.setOnHomePressedListener(object : HomeWatcher.OnHomePressedListener {
            override fun onHomePressed() {
                //回到桌面
                //此处加锁
                val activity =
                    ActivityTaskManager.getInstance().getCurrentShowActivity()
                // getCurrentShowActivity can return null when no activity is shown, and in that
                // case nothing is locked.
                if (activity != null) {
                    if (activity is BaseLockActivity) {
                        activity.showScreenLock()
                    }
                }
            }
        })

    }

    /**
     * Coil calls this to build its shared loader, with SVG support plus an animated-image decoder
     * chosen by API level.
     */
    override fun newImageLoader(context: Context): ImageLoader {
        val downloadPicturePath = FilePathUtil.downloadPictureFolder
        return ImageLoader.Builder(context).crossfade(true)
            .components(
                ComponentRegistry.Builder()
                    .add(SvgDecoder.Factory())
                    .apply {
                        // AnimatedImageDecoder relies on the platform ImageDecoder, which exists
                        // from API 28, and older devices fall back to GifDecoder.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            add(AnimatedImageDecoder.Factory())
                        } else {
                            add(GifDecoder.Factory())
                        }
                    }
                    .build()
            ).diskCache {
                // The disk cache lives in the download picture folder and is capped at 512 × 1024
                // × 1024 = 536,870,912 bytes.
                DiskCache.Builder()
                    .directory(downloadPicturePath.path.toPath())
                    .maxSizeBytes(512L * 1024 * 1024).build()
            }.build()
    }

}
