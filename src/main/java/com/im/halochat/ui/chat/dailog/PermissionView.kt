/*
 * A centred popup with two actions. Cancel only closes it. Confirm closes it and then runs the
 * block given to the constructor.
 */
package com.im.halochat.ui.chat.dailog

import android.content.Context
import android.view.View
import com.im.halochat.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * 悬浮窗权限说明: 确认后由 block 去申请权限, 取消只关闭
 */
class PermissionView(
    context: Context,
    private val block: () -> Unit,
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_permission

    override fun onCreate() {
        super.onCreate()
        // The lookups use ?., so a layout without a cancel or confirm view leaves that action
        // unbound instead of throwing.
        findViewById<View>(R.id.cancel)?.setOnClickListener {
            dismiss()
        }
        findViewById<View>(R.id.confirm)?.setOnClickListener {
            // dismiss() is called before block, so anything block opens is requested after this
            // popup has started closing.
            dismiss()
            block.invoke()
        }
    }
}
