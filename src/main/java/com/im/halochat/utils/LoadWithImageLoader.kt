/*
 * Loads any Coil data into an ImageView by setting drawables from the start, error and success
 * callbacks instead of binding the view as a target. It returns the Disposable so callers can
 * cancel.
 */
@file:JvmName("BlurLoaderKt")

package com.im.halochat.utils

import android.content.Context
import android.widget.ImageView
import coil3.ImageLoader
import coil3.asDrawable
import coil3.request.Disposable
import coil3.request.ImageRequest
import coil3.request.target

fun ImageView.loadWithImageLoader(
    context: Context,
    data: Any?,
    imageLoader: ImageLoader,
    builder: ImageRequest.Builder.() -> Unit = {}
): Disposable {
    val requestBuilder = ImageRequest.Builder(context)
        .data(data)
        .target(
            onStart = { placeholder ->
                setImageDrawable(placeholder?.asDrawable(context.resources))
            },
            onError = { error ->
                setImageDrawable(error?.asDrawable(context.resources))
            },
            onSuccess = { result ->
                setImageDrawable(result.asDrawable(context.resources))
            }
        )

    // Applied after the default target, so a caller's own target call would replace these
    // callbacks.
    builder.invoke(requestBuilder)

    return imageLoader.enqueue(requestBuilder.build())
}
