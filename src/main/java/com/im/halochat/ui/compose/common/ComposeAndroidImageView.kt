/*
 * Wraps a classic ImageView in Compose through AndroidView and loads one image into it with Glide,
 * choosing a File first, then Base64 data, then a URL. When a tag is given, the view is registered
 * under that key in the "page_main" map from TransitionViewsRef so transition animations can find
 * it. Registration happens both in onReset and in update. onRelease removes the entry and clears
 * the image.
 */
package com.im.halochat.ui.compose.common

import android.app.Activity
import android.util.Base64
import android.widget.ImageView
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.Glide
import com.im.halochat.ui.compose.ext.pxToDp
import com.im.halochat.ui.imageviewer.imagevideo.TransitionViewsRef
import com.im.halochat.utils.LogUtil
import java.io.File

/**
 * @Desc: 使用AndroidView实现ImageView
 */
@Composable
fun ComposeAndroidImageView(
    modifier: Modifier = Modifier,
    base64: String? = null,
    width: Float? = null,
    height: Float? = null,
    url: String? = null,
    file: File ? = null,
    tag : Long ? =null,
    scaleType:ImageView.ScaleType = ImageView.ScaleType.FIT_XY
) {
    // A fixed size applies only when both width and height are given; both are pixel values
    // converted with pxToDp.
    val spModifier =
        if (width != null && height != null) Modifier.width(width.pxToDp()).height(height.pxToDp()) else Modifier
    // The caller's modifier comes first, with the fixed size chained after it.
    val sModifier = modifier.then(spModifier)
    AndroidView(factory = { context -> ImageView(context).apply { this.scaleType = scaleType } },
        modifier = sModifier,
        onReset = { view->
            if (tag != null) {
                // 以 tag 为键登记 View，供转场动画查找
                 view.tag = tag
                // onReset runs when a reusable layout recycles this view, so the map entry is
                // pointed back at it.
                LogUtil.e("ComposeAndroidImageView---->onReset", "tag=${tag}")
                val array = TransitionViewsRef.provideTransitionViewsRef("page_main")
                array.put(tag, view)
            }

        },
        onRelease = { view->
            if(view.context is Activity && !( view.context as Activity).isFinishing){
                // Only views that were given a tag carry one, and the cast matches the Long stored
                // in update and onReset.
                view.tag?.let {tag->
                    LogUtil.e("ComposeAndroidImageView---->onRelease", "tag=$${tag}")
                    val array = TransitionViewsRef.provideTransitionViewsRef("page_main")
                    array.remove(tag as Long)
                }
                Glide.with(view.context).clear(view)
                view.setImageDrawable(null)
            }

        },
        update = { view ->
            if (tag != null) {
                // 以 tag 为键登记 View，供转场动画查找
                view.tag = tag
                LogUtil.e("ComposeAndroidImageView---->update", "tag=${tag}")
                val array = TransitionViewsRef.provideTransitionViewsRef("page_main")
                array.put(tag, view)
            }

            Glide.with(view.context).clear(view)
            view.setImageDrawable(null)
            if(file!=null){
                // The earlier request and drawable are cleared first, so a reused view shows no
                // stale image; then a file takes priority over base64 and url.
                Glide.with(view.context)
                    .load(file)
                    .into(view);
            }else{
                if (base64 != null) {
                    if (base64.isNotEmpty()) {
                        // Strips a data-URI prefix: "data:image/png;base64,QUJD" becomes "QUJD",
                        // and a string without "base64," is kept whole.
                        val base640 = base64.substringAfter("base64,", base64)
                        val bytes = Base64.decode(base640, Base64.DEFAULT)
                        Glide.with(view.context).asBitmap().load(bytes).into(view)
                    }

                }else if(url != null){

                    // The url is used only when base64 is null; an empty but non-null base64 loads
                    // nothing and leaves the view blank.
                    Glide.with(view.context)
                        .load(url)
                        .into(view);
                }
            }



        })
}
