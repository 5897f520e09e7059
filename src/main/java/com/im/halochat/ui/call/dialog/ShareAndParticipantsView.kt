package com.im.halochat.ui.call.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.im.halochat.R
import com.lxj.xpopup.core.BottomPopupView

/**
 * Bottom sheet of the call's "more" button: start or stop sharing the screen (by isScreenOpen),
 * and open the participants. Each row closes the sheet after its action.
 */
class ShareAndParticipantsView(
    context: Context,
    private val isScreenOpen: Boolean,
    private val onShare: () -> Unit,
    private val onParticipants: () -> Unit,
) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_share_participants

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.iv_share)?.setImageResource(
            if (isScreenOpen) R.drawable.ic_stop_share_screen else R.drawable.ic_share_screen
        )
        findViewById<TextView>(R.id.tv_share)?.setOnClickListener {
            onShare()
            dismiss()
        }
        findViewById<android.view.View>(R.id.cl_add_member)?.setOnClickListener {
            onParticipants()
            dismiss()
        }
    }
}
