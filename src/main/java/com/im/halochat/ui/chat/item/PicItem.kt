/*
 * Binds one page of the picture viewer in two states chosen by whether bean.img holds a file path.
 * While the path is empty, a progress bar and the base64 thumbnail are shown, and tapping the
 * thumbnail runs clickCallback. Once a path exists, the file loads into a
 * SubsamplingScaleImageView limited to scales 1 to 5. The thumbnail stays visible as a placeholder
 * until the view's onReady hides it and records its scale in originScale. Taps then either animate
 * back to that scale or run clickCallback.
 */
package com.im.halochat.ui.chat.item

import android.annotation.SuppressLint
import android.graphics.PointF
import android.net.Uri
import android.widget.ProgressBar

import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.im.halochat.R
import com.im.halochat.base.recyclerview.BaseItemImpl
import com.im.halochat.base.recyclerview.BaseViewHolder
import com.im.halochat.extension.gone
import com.im.halochat.extension.loadBase64
import com.im.halochat.extension.visible
import com.im.halochat.ui.chat.bean.PictureBean

import java.io.File

class PicItem(var bean: PictureBean, private var clickCallback: () -> Unit) :
    BaseItemImpl<PictureBean>(bean, R.layout.item_pic) {

    /**
     * Stays 1 until onReady stores the scale the view settled on; the tap handler treats this
     * value as unzoomed.
     */
    var originScale = 1f

    @SuppressLint("CheckResult", "ClickableViewAccessibility")
    override fun onBind(holder: BaseViewHolder?, pos: Int) {
        // An empty img means the full image is not yet available, so only the placeholder state is
        // shown.
        if (bean.img.isEmpty()) {
            holder?.getView<ProgressBar>(R.id.pb)?.visible()
            holder?.getImageViewById(R.id.iv_thumb)?.visible()
            holder?.getView<SubsamplingScaleImageView>(R.id.pt_pic)?.gone()
            holder?.getImageViewById(R.id.iv_thumb)?.run {
                setOnClickListener {
                    clickCallback.invoke()
                }
                loadBase64(this, bean.thumbnail)
            }
        } else {

            // The thumbnail is loaded again here because onReady removes it only after the full
            // image is ready.
            holder?.getImageViewById(R.id.iv_thumb)?.run {
                visible()
                loadBase64(this, bean.thumbnail)
            }
            holder?.getView<ProgressBar>(R.id.pb)?.gone()
            holder?.getView<SubsamplingScaleImageView>(R.id.pt_pic)?.run {
                visible()
                maxScale = 5f
                minScale = 1f
                setOnClickListener {
                    // A zoomed image is reset first; only an unzoomed tap reaches the callback
                    if (scale != 1F && scale != originScale) {
                        animateScaleAndCenter(
                            originScale,
                            PointF(
                                width / 2F,
                                height / 2F,
                            ),
                        )?.start()
                    } else {
                        clickCallback.invoke()
                    }
                }
                try {
                    // bean.img is treated as a local file path and wrapped in a file Uri.
                    setImage(ImageSource.uri(Uri.fromFile(File(bean.img))))
                    setOnImageEventListener(object : SubsamplingScaleImageView.OnImageEventListener {
                        override fun onPreviewLoadError(e: Exception?) {
                        }

                        override fun onImageLoadError(e: Exception?) {
                        }

                        override fun onTileLoadError(e: Exception?) {
                        }

                        override fun onPreviewReleased() {
                        }

                        override fun onImageLoaded() {
                        }

                        override fun onReady() {
                            holder.getImageViewById(R.id.iv_thumb)?.gone()
                            // Captured only at ready time, so the scale the view first chose
                            // becomes the target for later zoom resets.
                            originScale = scale
                        }
                    })
                    postDelayed({
                    }, 200)
                } catch (e: Exception) {
                }
            }
        }
    }
}
