/*
 * Centered popup that asks the user to confirm a deletion. Tapping cancel passes false to block,
 * tapping the leave view passes true, and either tap then dismisses the popup.
 */
package com.im.halochat.ui.mine.dialog

import android.content.Context
import android.widget.TextView
import com.im.halochat.R
import com.lxj.xpopup.core.CenterPopupView

class DeleteCountView(
    context: Context,
    private val block: ((Boolean) -> Unit)
) :
    CenterPopupView(context) {

    private var mTitle: TextView? = null
    private var mTvDc: TextView? = null
    private var mTvSubmit: TextView? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_delete_view
    }

    override fun onCreate() {
        super.onCreate()
        mTvDc = findViewById<TextView>(R.id.tv_desc)
        mTitle = findViewById<TextView>(R.id.tv_title)
        mTvSubmit = findViewById<TextView>(R.id.leave)
        // The cancel view is used without a null check, so the layout must contain it.
        findViewById<TextView>(R.id.cancel).setOnClickListener {
            block.invoke(false)
            dismiss()
        }
        mTvSubmit?.setOnClickListener {
            // The callback runs before dismiss, so it fires while the popup is still showing.
            block.invoke(true)
            dismiss()
        }
    }
}
