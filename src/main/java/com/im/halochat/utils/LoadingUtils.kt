/*
 * Holds at most one LoadingDialog for the whole process through a lazily created singleton. Both
 * showLoading overloads do nothing while a dialog is showing. The overload without an Activity
 * uses ActivityTaskManager's current shown activity and returns if there is none. dismissLoading
 * dismisses the dialog and drops the reference.
 */
package com.im.halochat.utils

import android.app.Activity
import com.im.halochat.ui.ActivityTaskManager

class LoadingUtils private constructor() {
    private var loadingDialog: LoadingDialog? = null

    fun showLoading(context: Activity, cancelable: Boolean = false) {
        // A dialog that exists but is no longer showing is not reused; it is replaced by a new
        // one.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            return
        }
        loadingDialog = LoadingDialog(context)
        loadingDialog?.setCanceledOnTouchOutside(false)
        loadingDialog?.setCancelable(cancelable)
        loadingDialog?.show()
        val dialog = loadingDialog
        // The listener clears the field only if it still holds this same dialog. Without that
        // check, a late dismiss of an older dialog would null out a newer one.
        loadingDialog?.setOnDismissListener { if (loadingDialog === dialog) loadingDialog = null }
    }

    fun showLoading(cancelable: Boolean = false){
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            return
        }
        ActivityTaskManager.getInstance().getCurrentShowActivity()?: return
        loadingDialog = LoadingDialog(ActivityTaskManager.getInstance().getCurrentShowActivity()!!)
        loadingDialog?.setCanceledOnTouchOutside(false)
        loadingDialog?.setCancelable(cancelable)
        loadingDialog?.show()
        val dialog = loadingDialog
        loadingDialog?.setOnDismissListener { if (loadingDialog === dialog) loadingDialog = null }
    }

    fun dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
            loadingDialog = null
        }
    }

    companion object {
        val instance: LoadingUtils by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            LoadingUtils()
        }

        @JvmName("instanceOf")
        fun getInstance(): LoadingUtils = instance
    }
}
