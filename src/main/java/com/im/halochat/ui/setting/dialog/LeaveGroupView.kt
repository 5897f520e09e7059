/*
 * A centered popup asks the user to confirm one of three group actions, chosen by type: 1 is
 * disband, 2 is leave, and any other value is remove. onCreate looks up the views, sets the title,
 * description, button text and color, and icon visibility for that type, then wires both buttons.
 * The caller's block runs only when the submit button is tapped.
 */
package com.im.halochat.ui.setting.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.im.halochat.R
import com.im.halochat.extension.gone
import com.im.halochat.extension.visible
import com.lxj.xpopup.core.CenterPopupView

class LeaveGroupView(context: Context, private val type: Int, private val block: () -> Unit) : CenterPopupView(context) {

    /**
     * These view references stay null until onCreate looks them up, which is why every use goes
     * through a safe call.
     */
    private var mTvDc: TextView? = null
    private var mIvDesc: ImageView? = null
    private var mTitle: TextView? = null
    private var mTvSubmit: TextView? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_group_leave
    }

    override fun onCreate() {
        super.onCreate()

        mIvDesc = findViewById(R.id.iv_desc)
        mTvDc = findViewById(R.id.tv_desc)
        mTitle = findViewById(R.id.tv_title)
        mTvSubmit = findViewById(R.id.leave)

        // For example, type 2 shows the leave text, the clear-history description and the icon,
        // while type 0 or 5 falls through to the remove case.
        when (type) {
            1 -> {
                mTvSubmit?.text = context.getString(R.string.confirm)
                mTvSubmit?.setTextColor(context.getColor(R.color.halo_c4))
                mTitle?.text = context.getString(R.string.disband_group)
                mTvDc?.text = context.getString(R.string.disband_group_desc)
                mIvDesc?.gone()
            }
            2 -> {
                mTvSubmit?.text = context.getString(R.string.leave)
                mTvSubmit?.setTextColor(context.getColor(R.color.halo_c4))
                mTitle?.text = context.getString(R.string.leave_group_tips)
                mTvDc?.text = context.getString(R.string.clear_chat_history)
                mIvDesc?.visible()
            }
            else -> {
                mTvSubmit?.text = context.getString(R.string.confirm)
                mTvSubmit?.setTextColor(context.getColor(R.color.halo_t2))
                mTitle?.text = context.getString(R.string.remove_group)
                mTvDc?.text = context.getString(R.string.remove_group_desc)
                mIvDesc?.visible()
            }
        }

        // Cancel only closes the popup and never calls block.
        findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }

        mTvSubmit?.setOnClickListener {
            // block runs before dismiss, so the caller's action starts while the popup is still on
            // screen.
            block.invoke()
            dismiss()
        }
    }


}
