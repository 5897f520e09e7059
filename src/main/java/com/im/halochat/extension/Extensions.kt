/*
 * Extension helpers for the UI layer: they show, hide and fade views, convert between dp and
 * pixels, show popups under an anchor, check permissions, switch to immersive full screen, copy a
 * content URI into a cache file, parse strings with defaults and show base64 images. Each
 * permission helper runs its callback at once if access is already granted. Otherwise it shows a
 * dialog, and only the dialog's confirm path requests the permission. The activity helpers report
 * 1 for already granted, 2 for granted after a request and 3 for refused. The overlay dialog
 * reference is one file-level value shared by every activity.
 */
package com.im.halochat.extension

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.call.dialog.DialogFloatPermission
import com.im.halochat.ui.call.dialog.DialogMediaPermission
import com.im.halochat.ui.chat.dailog.PermissionView
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.Tools
import com.lxj.xpopup.XPopup
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils

import java.io.File

fun View.visible(){
    this.visibility = View.VISIBLE
}

fun View.gone(){
    this.visibility = View.GONE
}

// The forms that take the view as an argument.
@JvmName("visibleView")
fun visible(view: View) = view.visible()

/**
 * The JvmName is needed because an extension's receiver compiles to its first parameter. Without
 * it, gone(View) would clash on the JVM with View.gone(), and visibleView with View.visible().
 */
@JvmName("goneView")
fun gone(view: View) = view.gone()

/**
 * Fades alpha to 0 over 500 ms and sets GONE only when the animation ends or is cancelled. Alpha
 * stays 0 afterwards, so a plain visible() call leaves the view transparent; animVisible restores
 * alpha to 1.
 */
fun View.animGone(){
    this.animate()
        .alpha(0f)
        .setDuration(500)
        .setListener(object : Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                this@animGone.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
                this@animGone.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        .start()
}

/**
 * VISIBLE is set at the end or on cancel, not at the start, so a GONE view takes no space until
 * the fade has finished.
 */
fun View.animVisible(){
    this.animate()
        .alpha(1f)
        .setDuration(500)
        .setListener(object : Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                this@animVisible.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {
                this@animVisible.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        .start()
}



fun View.invisible(){
    this.visibility = View.INVISIBLE
}

/**
 * Multiplies by the screen density and truncates: 10 dp at density 2.75 gives 27.5, which becomes
 * 27 px.
 */
fun Int.dp2Px(context: Context): Int {
    val density = context.resources.displayMetrics.density
    return (this * density).toInt()
}

/**
 * Divides by the screen density and truncates: 100 px at density 2.75 gives 36.36, which becomes
 * 36 dp.
 */
fun Int.px2dp(context: Context): Int {
    val density = context.resources.displayMetrics.density
    return (this / density).toInt()
}

// The same conversions in the plain-call form some callers use.
@JvmName("dp2PxOf")
fun dp2Px(value: Int, context: Context): Int = value.dp2Px(context)

/**
 * Carries a separate JvmName for the same reason as goneView: the extension form compiles to
 * dp2Px(int, Context).
 */
@JvmName("px2dpOf")
fun px2dp(value: Int, context: Context): Int = value.px2dp(context)

/**
 * Inflates with no parent, so the root layout's own params are ignored and the width and height
 * arguments decide the size. The popup is focusable and closes on an outside touch. It is placed
 * 40 px below the anchor, in raw pixels rather than dp, and returned so the caller can dismiss it
 * or reach its views.
 */
fun Activity.showPopWindow(layout: Int, anchor: View,height:Int = ViewGroup.LayoutParams.WRAP_CONTENT,width:Int = ViewGroup.LayoutParams.WRAP_CONTENT,xOff:Int = 0): PopupWindow {
    val contentView = layoutInflater.inflate(layout, null)
    val popupWindow = PopupWindow(contentView, width, height)
    popupWindow.apply {
        isOutsideTouchable = true
        isFocusable = true
    }
    popupWindow.showAsDropDown(anchor, xOff, 40)
    return popupWindow
}

/**
 * Unlike the Activity form, this popup is not made focusable and gets a 16 px elevation instead.
 */
fun Fragment.showPopWindow(layout: Int, anchor: View,height:Int = ViewGroup.LayoutParams.WRAP_CONTENT,width:Int = ViewGroup.LayoutParams.WRAP_CONTENT,xOff:Int = 0): PopupWindow {
    val contentView = layoutInflater.inflate(layout, null)
    val popupWindow = PopupWindow(contentView, width, height)
    popupWindow.apply {
        isOutsideTouchable = true
        elevation = 16f
    }
    popupWindow.showAsDropDown(anchor, xOff, 40)
    return popupWindow
}

fun Int?.orEmpty() = this ?: 0
fun Long?.orEmpty() = this ?: 0L
/**
 * Byte.toUInt sign-extends, so the byte -1 becomes 4294967295u, not 255.
 */
fun Byte.toUnsignedInt(): UInt {
    return this.toUInt()
}
/**
 * Only null or empty text becomes "--"; text of spaces is shown as it is.
 */
fun TextView.addText(text: String?){
    this.text = if (text.isNullOrEmpty()) "--" else text
}

/**
 * requireActivity throws if the fragment is detached. After the user confirms the dialog, block
 * runs whatever the request result is.
 */
fun Fragment.checkPermission(
    block: () -> Unit = {}
) {
    if (PermissionUtils.checkPermission(requireActivity())) {
        block.invoke()
        return
    }

    XPopup.Builder(requireActivity())
        .asCustom(
            PermissionView(requireActivity()) {
                PermissionUtils.requestPermission(requireActivity(), object : OnPermissionResult {
                    override fun permissionResult(isOpen: Boolean) {
                        block.invoke()
                    }
                })
            }
        )
        .show()
}

/**
 * Shared by every FragmentActivity, it stops a second overlay dialog from stacking while one is
 * already showing.
 */
private var mDialog: DialogFloatPermission? = null
fun FragmentActivity.checkPermission(
    block: (it:Int) -> Unit = {}
) {
    if (PermissionUtils.checkPermission(this)) {
        block.invoke(1)
        return
    }

    mDialog?.run {
        if (isShowing) return
    }

    // A dialog choice of 0 ends the flow without calling block.
    mDialog = DialogFloatPermission(this){
        if (it != 0){
            PermissionUtils.requestPermission(this, object : OnPermissionResult {
                override fun permissionResult(isOpen: Boolean) {
                    block.invoke(if (isOpen) 2 else 3)
                }
            })
        }
    }

    // Clearing the reference on dismiss lets the next call build a fresh dialog.
    mDialog?.setOnDismissListener {
        mDialog = null
    }

    mDialog?.show()
}

/**
 * Both record-audio and camera must be granted to skip the dialog. A nonzero dialog choice hands
 * the request to handlePermissionResult, which reports 2 or 3.
 */
fun FragmentActivity.checkPermissionMedia(
    block: (it:Int) -> Unit = {}
) {

    val permission = listOf(
        PermissionLists.getRecordAudioPermission(),
        PermissionLists.getCameraPermission()
    )

    if (XXPermissions.isGrantedPermissions(this, permission)) {
        block.invoke(1)
        return
    }

    DialogMediaPermission(this){
        if (it != 0){
            handlePermissionResult(this) { result ->
                block.invoke(result)
            }
        }
    }.show()
}

fun handlePermissionResult(context: FragmentActivity, block: (Int) -> Unit = {}) {
    val permissions = listOf(
        PermissionLists.getRecordAudioPermission(),
        PermissionLists.getCameraPermission(),

    )
    XXPermissions.with(context)
        .permissions(permissions)
        .request(object : OnPermissionCallback {
            // Any denial reports 3 before the toast is shown.
            override fun onResult(grantedList: List<IPermission?>, deniedList: List<IPermission?>) {
                //判断申请特殊权限是否全部授予
                if (deniedList.isNotEmpty()){
                    //提示用户去授予权限
                    block.invoke(3)

                    // A permission marked do-not-ask-again cannot be requested again in-app, so
                    // the first one found opens its settings page. Otherwise only a toast is
                    // shown.
                    val permissionNeverAsk = deniedList.find {
                            it?.isDoNotAskAgainPermission(context) == true
                    }
                    if (permissionNeverAsk!=null){
                        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_no_permission), 0, context)
                        XXPermissions.startPermissionActivity(context, arrayOf(permissionNeverAsk))
                    }else{
                        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_error_record_perminsson), 0, context)
                    }

                }else{
                    // Even with no denials, 2 is reported only if the granted list holds both
                    // requested permissions.
                    if (grantedList.containsAll(permissions)){
                        block.invoke(2)
                    }else{
                        block.invoke(3)
                    }
                }


            }
        })
}

/**
 * Content is laid out behind the hidden status and navigation bars. The sticky immersive flag lets
 * a swipe show the bars briefly without clearing the flags.
 */
fun Activity.fullScreen() {
    window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_FULLSCREEN
            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
}

/**
 * Each call copies into a new cache temp file that the caller must delete. Any exception,
 * other than a refused persistable permission, yields null. Null is also returned when no
 * stream opens.
 */
fun Uri.uriToFile(context: Context): File? = try {
    // If openInputStream returns null, the safe call skips the block and the function yields null.
    // A null suffix gives the temp file a ".tmp" ending.
    context.contentResolver.openInputStream(this)?.use { inputStream ->
        val tempFile = File.createTempFile("upload_", null, context.cacheDir)
        tempFile.outputStream().use { output ->
            inputStream.copyTo(output)
        }
        // 设置持久化权限
        try {
            // This is attempted only after the copy, so a URI without a persistable grant still
            // returns the copied file.
            context.contentResolver.takePersistableUriPermission(
                this, Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        } catch (e: SecurityException) {
            Log.w("FileUploader", "Persistable permission not available for URI", e)
        }
        tempFile
    }
} catch (e: Exception) {
    Log.e("FileUploader", "Error converting URI to file", e)
    null
}

/**
 * toIntOrNull does not trim, so " 12" returns default, and so does "3000000000", which overflows
 * Int.
 */
fun String.safeInt(default: Int = 0): Int = this.toIntOrNull() ?: default
fun String.safeLong(default: Long = 0L): Long = this.toLongOrNull() ?: default

fun String.md5() = Tools.md5(this)

/**
 * Shows a base64-encoded picture (an optional "data:...;base64," prefix is skipped). Blank or
 * undecodable text leaves the view as it is.
 */
fun loadBase64(imageView: android.widget.ImageView, base64: String?) {
    if (base64.isNullOrBlank()) return
    val bytes = try {
        // substringAfter returns the whole string when "base64," is absent, so raw base64 without
        // a prefix also decodes.
        android.util.Base64.decode(base64.substringAfter("base64,"), android.util.Base64.DEFAULT)
    } catch (e: IllegalArgumentException) {
        return
    }
    // Glide.with(imageView) ties the load to the lifecycle of the fragment or activity that hosts
    // the view.
    com.bumptech.glide.Glide.with(imageView).load(bytes).into(imageView)
}
