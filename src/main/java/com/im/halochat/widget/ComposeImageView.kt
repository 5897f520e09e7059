/*
 * Shows a remote image inside a classic view by hosting one ComposeView that draws a Coil
 * AsyncImage for a URL kept in Compose state. The content set in init draws a plain, cropped,
 * full-size image. The first setUrl call replaces that content with a circle-clipped image that
 * has ic_qrcode_logo as its placeholder and error image and turns off hardware bitmaps. Because
 * imageUrl is snapshot state, later changes to it recompose whichever content is installed.
 */
package com.im.halochat.widget

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.constraintlayout.widget.ConstraintLayout
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.allowHardware
import coil3.request.crossfade
import com.im.halochat.R

class ComposeImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val composeView = ComposeView(context)
    /**
     * Reading this property inside setContent subscribes the composition to it, so assigning a new
     * value triggers a recompose. A null value draws nothing, because the let body is skipped.
     */
    private var imageUrl by mutableStateOf<String?>(null)

    init {
        composeView.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        addView(composeView)

        composeView.setContent {
            imageUrl?.let { url ->
                AsyncImage(
                    model = ImageRequest.Builder(context)
                        .data(url)
                        .crossfade(true)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
        }
    }

    /**
     * Each call installs fresh content, so from the first call on, images are circular and show
     * ic_qrcode_logo while loading and on failure. Passing null stores null and clears the image.
     */
    fun setUrl(url: String?) {
        this.imageUrl = url
        composeView.setContent {
            imageUrl?.let { url ->
                AsyncImage(
                    model = ImageRequest.Builder(context)
                        .data(url)
                        .crossfade(true)
                        .allowHardware(false)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(CircleShape),
                    placeholder = painterResource(id = R.drawable.ic_qrcode_logo),
                    error = painterResource(id = R.drawable.ic_qrcode_logo),
                    contentScale = ContentScale.Crop
                )
            }
        }
    }
}
