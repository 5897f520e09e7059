/*
 * Loads an avatar URL into an ImageView through Coil's shared singleton loader, with crossfade,
 * optional hardware bitmaps, and the logo drawable shown while loading and on failure.
 */
package com.im.halochat.utils

import android.content.Context
import android.widget.ImageView
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.allowHardware
import coil3.request.crossfade
import coil3.request.error
import coil3.request.placeholder
import coil3.request.target
import com.im.halochat.R

object BlurLoader {
    fun loadAvatar2(
        context: Context,
        url: String,
        imageView: ImageView,
        allowHardware: Boolean = false
    ) {
        // Goes through loadWithImageLoader, so the placeholder, error and result drawables are set by its
        // callbacks rather than an ImageView target.
        imageView.loadWithImageLoader(context, url, SingletonImageLoader.get(context)) {
            crossfade(true)
            // Hardware bitmaps stay off unless the caller passes true.
            allowHardware(allowHardware)
            placeholder(R.drawable.icon_logo)
            error(R.drawable.icon_logo)
        }

    }


    fun loadAvatar(context: Context, url: String, imageView: ImageView, allowHardware: Boolean = false) {
        val imageLoader = SingletonImageLoader.get(imageView.context)

        // Binding the view as the target lets Coil set the placeholder, result and error drawables
        // on it directly.
        val request = ImageRequest.Builder(imageView.context)
            .data(url)
            .target(imageView)
            .crossfade(true)
            .allowHardware(allowHardware)
            .placeholder(R.drawable.icon_logo)
            .error(R.drawable.icon_logo)
            .build()

        // Queues the request and returns at once; the image arrives asynchronously.
        imageLoader.enqueue(request)
    }
}
