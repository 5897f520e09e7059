/*
 * Bottom popup that shows a VersionBean's description and version number. Its update button runs
 * the caller's block, and its later button stores true under the version string in local storage,
 * then closes. When showForce is true, the later button is hidden and the update button leaves the
 * popup open, so neither button can close it.
 */
package com.im.halochat.ui.update.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.im.halochat.R
import com.im.halochat.ui.mine.bean.VersionBean
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.ScreenUtils
import com.im.halochat.utils.clickNoRepeat
import com.lxj.xpopup.core.BottomPopupView

class UpdateView(
    context: Context,
    private val versionBean: VersionBean,
    private val showForce: Boolean,
    private val block: () -> Unit,
) : BottomPopupView(context) {
    private lateinit var mTvDesc: TextView
    private lateinit var mTvVersion: TextView
    private lateinit var laterBtn: AppCompatButton
    private lateinit var mBtnUpdate: AppCompatButton

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_update
    }

    override fun onCreate() {
        super.onCreate()
        // 给 update_dialog_root 添加底部 padding，避免被导航栏遮挡
        val rootView = findViewById<View>(R.id.update_dialog_root)
        val bottomInset = ScreenUtils.getBottomNavigationBarHeight(context)
        // This is 14 dp converted to pixels; for example, at density 3.0 it is 42 px, added on top
        // of the navigation bar height.
        val extraPadding = (14 * context.resources.displayMetrics.density).toInt()
        rootView.setPadding(
            rootView.paddingLeft,
            rootView.paddingTop,
            rootView.paddingRight,
            extraPadding + bottomInset
        )
        laterBtn = findViewById<AppCompatButton>(R.id.Later_btn)
        mBtnUpdate = findViewById<AppCompatButton>(R.id.update_btn)
        mTvVersion = findViewById<TextView>(R.id.tv_version)
        mTvDesc = findViewById<TextView>(R.id.tv_version_desc)
        laterBtn.visibility = if (showForce) View.GONE else View.VISIBLE
        mTvDesc.text = versionBean.content
        mTvVersion.text = versionBean.version
        mBtnUpdate.clickNoRepeat {
            block.invoke()
            if (!showForce) {
                dismiss()
            }
        }
        laterBtn.clickNoRepeat {
            LocalDataHelper.getInstance(context)
                .putBoolean("${versionBean.version}", true)
            dismiss()
        }
    }
}
