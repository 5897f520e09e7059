package com.im.halochat.ui.call.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.im.halochat.R

/**
 * Explains the floating-window permission before it is requested. block gets 1 when the user goes on to
 * grant it (confirm) and 0 when the dialog is cancelled.
 */
class DialogFloatPermission(
    context: Activity,
    private val block: (Int) -> Unit
) : Dialog(context, R.style.BottomSheetDialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_float_permission)
        findViewById<View>(R.id.cancel)?.setOnClickListener {
            block(0)
            dismiss()
        }
        findViewById<View>(R.id.confirm)?.setOnClickListener {
            block(1)
            dismiss()
        }
    }
}
