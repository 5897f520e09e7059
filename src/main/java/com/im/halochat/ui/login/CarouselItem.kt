/*
 * Bundles the image, title and description resource ids for one carousel page.
 */
package com.im.halochat.ui.login

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class CarouselItem(
    @DrawableRes val imageRes: Int,
    @StringRes val titleRes: Int,
    @StringRes val descRes: Int
)
