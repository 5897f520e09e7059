/*
 * Centered confirm dialog that reuses the leave-group layout but swaps in mute-all title, subtitle
 * and button text. Confirming runs block and then dismisses; cancel only dismisses.
 */
package com.im.halochat.ui.call.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.im.halochat.R
import com.lxj.xpopup.core.CenterPopupView

class MuteAllView(
    context: Context,
    private val block: () -> Unit
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_group_leave
    }

    private var mIvDesc: ImageView? = null
    private var mTitle: TextView? = null
    private var mTvDc: TextView? = null
    private var mTvSubmit: TextView? = null

    override fun onCreate() {
        super.onCreate()
        mIvDesc = findViewById(R.id.iv_desc)
        mTvDc = findViewById(R.id.tv_desc)
        mTitle = findViewById(R.id.tv_title)
        // The layout's leave button becomes the mute-all confirm button.
        mTvSubmit = findViewById(R.id.leave)
        mTitle?.text = context.getString(R.string.mute_all_title)
        mTvDc?.text = context.getString(R.string.mute_all_subtitle)
        mTvSubmit?.text = context.getString(R.string.mute_all)


        findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }
        // block runs before dismiss, so it executes while the popup is still showing.
        mTvSubmit?.setOnClickListener {
            block()
            dismiss()
        }

    }


}
