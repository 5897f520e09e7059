/*
 * Full-screen loading dialog with an animated image. onCreate inflates the binding, stretches the
 * window to match the parent, removes the background dim and makes the status bar transparent.
 * Then init has Coil's singleton loader draw R.drawable.loading into pb.
 */
package com.im.halochat.utils

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.im.halochat.R
import com.im.halochat.databinding.DialogLoadingBinding

/**
 * Loading Dialog
 */
class LoadingDialog(context: Activity) : Dialog(context, R.style.BottomSheetDialogStyle) {
    val activity: Activity = context
    private lateinit var mBinding: DialogLoadingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DialogLoadingBinding.inflate(layoutInflater)
        // The attributes are read here and assigned back to the window after the edits below,
        // which is what applies the new size and zero dim.
        val params = window?.attributes
        setContentView(mBinding.root)
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.MATCH_PARENT
        params?.dimAmount = 0f
        window?.setStatusBarColor(Color.TRANSPARENT)
        window?.attributes = params
        init()
    }
    private fun init() {
        // post runs the load on the view's message queue once pb is attached, so the request
        // targets a view already in the window.
        mBinding.pb.post {
            val pb = mBinding.pb
            // load the animated loading drawable into the progress image
            val request = ImageRequest.Builder(pb.context)
                .data(R.drawable.loading)
                .target(pb)
                .build()
            SingletonImageLoader.get(pb.context).enqueue(request)
        }
    }

}
