/*
 * Shows a centered confirmation popup. The leave button runs the caller's block and then closes
 * the popup, while the cancel button only closes it. Both clicks are reported to the analytics
 * tracker after the popup is dismissed.
 */
package com.im.halochat.ui.setting.dialog

import android.content.Context
import android.widget.TextView
import com.im.halochat.R
import com.lxj.xpopup.core.CenterPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class LogoutView constructor(
    context: Context,
    private val block: () -> Unit,
) : CenterPopupView(context) {
    private var mTvSubmit: TextView? = null
    private var mTvDc: TextView? = null
    private var mTitle: TextView? = null

    override fun getImplLayoutId(): Int = R.layout.dialog_logout_view

    override fun onCreate() {
        super.onCreate()
        mTvDc = findViewById<TextView>(R.id.tv_desc)
        mTitle = findViewById<TextView>(R.id.tv_title)
        mTvSubmit = findViewById<TextView>(R.id.leave)

        findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // The block runs before dismiss, so the caller's action starts while the popup is still on
        // screen.
        mTvSubmit?.setOnClickListener {
            block.invoke()
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

}
