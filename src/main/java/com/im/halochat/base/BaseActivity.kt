/*
 * Base activity that builds a ViewBinding from the factory passed to its constructor, sets its
 * root as the content view, and then runs the setup hooks in a fixed order: initView, initDate,
 * initScreenLock, changeTheme. It also offers helpers for the window and status bar, the camera
 * permission request, fetching and uploading the FCM token, and hiding the keyboard. mBinding can
 * only be read once onCreate has assigned the binding.
 */
package com.im.halochat.base

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.viewbinding.ViewBinding
import com.google.firebase.messaging.FirebaseMessaging
import com.im.halochat.BaseLockActivity
import com.im.halochat.rpo.ChatRpo
import com.im.halochat.sdk.requestData
import com.im.halochat.ui.chat.bean.UploadFbTokenBean
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.Tools

abstract class BaseActivity<VB : ViewBinding>(open val block: (LayoutInflater) -> VB) :
    BaseLockActivity() {
    /**
     * The value comes from the runtime class, so log lines from a subclass carry the subclass's
     * name.
     */
    protected val TAG = javaClass.simpleName

    private var _bind: VB? = null
    /**
     * Reading this before onCreate has run the factory throws IllegalStateException through
     * error().
     */
    val mBinding: VB
        get() = _bind ?: error("Required value was null.")


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setContentView and before the hooks run, because both read
        // mBinding.
        _bind = block(layoutInflater)
        setContentView(mBinding.root)
        // initView runs before initDate, so data loading can rely on views that are already
        // configured. changeTheme runs after both, so its window flags are applied on top of
        // whatever the hooks set.
        initView(savedInstanceState)
        initDate(savedInstanceState)
        initScreenLock()
        changeTheme()
    }
    /**
     * This default is empty, so subclasses override it only when they load data.
     */
    open fun initDate(savedInstanceState: Bundle?) {

    }

    abstract fun initView(savedInstanceState: Bundle?)
    /**
     * 子类可复写该方法，进行沉浸式状态栏的处理，默认处理到状态栏下面
     */
   open fun getImmerseView():View{
        return mBinding.root
    }

   /**
    * The value is passed to isAppearanceLightStatusBars in initImmerseStatus, so true gives dark
    * status-bar icons meant for a light background.
    */
   open fun getStatusTextColor():Boolean{
        return true
    }
    /**
     * Lets content draw behind the system bars with a transparent status bar, then pads
     * getImmerseView by the system-bar insets so its children stay clear of the bars.
     */
    protected open fun initImmerseStatus(){
        val windowInsetsController =
            WindowCompat.getInsetsController(window, window.decorView)
        // Turning off decor fitting is what lets content extend under the bars; the inset listener
        // below then compensates with padding.
        WindowCompat.setDecorFitsSystemWindows(window,false)
        windowInsetsController.isAppearanceLightStatusBars = getStatusTextColor()
        window.statusBarColor = Color.TRANSPARENT
        ViewCompat.setOnApplyWindowInsetsListener(getImmerseView()) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Apply the insets as padding to the view. Here set all of the
            // dimensions as padding. This applies left, top, right, and bottom
            // edges.
            v.updatePadding(
                left = insets.left,
                top = insets.top,
                right = insets.right,
                bottom = insets.bottom,
            )

            // The insets are returned unconsumed, so child views still receive them.
            windowInsets
        }
    }

    /**
     * color is a color resource id, which ContextCompat.getColor resolves. isDark goes straight to
     * isAppearanceLightStatusBars, so true gives dark icons.
     */
    fun updateStatusBar(color:Int,isDark:Boolean){
        val windowInsetsController =
            WindowCompat.getInsetsController(window, window.decorView)
        WindowCompat.setDecorFitsSystemWindows(window,false)
        windowInsetsController.isAppearanceLightStatusBars = isDark
        window.statusBarColor = ContextCompat.getColor(this,color)
    }

    val CAMERAX_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
    fun handleCameraPermissions(){
        // Permission is requested only when it is missing, and the result comes back to
        // onRequestPermissionsResult with request code 0.
        if (!hasCameraRequiredPermissions()) {
            ActivityCompat.requestPermissions(
                this,
                CAMERAX_PERMISSIONS,0)
        }
    }

    private fun hasCameraRequiredPermissions(): Boolean {
        // all is true only when every listed permission is granted; with the single CAMERA entry,
        // that means camera access.
        return CAMERAX_PERMISSIONS.all {
            ContextCompat.checkSelfPermission(
                this,
                it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Asks FCM for the registration token asynchronously and uploads it with the app version name,
     * OS release, a "manufacturer model" string and the first-install flag. On each path, the
     * second lambda passed to requestData calls setNotFirstInstall.
     */
    fun fetchFBToken(){
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                // Even when fetching the token fails, the same device record is still uploaded,
                // with a blank token.
                Log.e(TAG, "Fetching FCM registration token failed", task.exception)
                requestData({
                    ChatRpo.uploadToken(UploadFbTokenBean("",Tools.getPackageVersionName(this),Build.VERSION.RELEASE,
                        Build.MANUFACTURER+" "+Build.MODEL, HaloUtils.getFirstInstall()))
                },{
                    HaloUtils.setNotFirstInstall()
                },{
                })
                return@addOnCompleteListener
            }else{
                // Get new FCM registration token
                val token = task.result
                // upload token to server
                requestData({
                    ChatRpo.uploadToken(UploadFbTokenBean(token,Tools.getPackageVersionName(this),Build.VERSION.RELEASE,
                        Build.MANUFACTURER+" "+Build.MODEL, HaloUtils.getFirstInstall()))
                },{
                    HaloUtils.setNotFirstInstall()
                },{
                })
            }
        }
    }


    /**
     * Applies legacy window flags: the layout may extend past the screen edges, the window draws
     * its own system-bar backgrounds, and the status bar is switched to light appearance.
     */
    fun changeTheme(){
        window.run {
            setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // OR keeps any system-UI visibility bits that are already set and only adds the
            // light-status-bar flag.
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * A null token does nothing. HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with
     * SHOW_FORCED.
     */
    fun hideSoftInput(token: IBinder?) {
        token?.let {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}
