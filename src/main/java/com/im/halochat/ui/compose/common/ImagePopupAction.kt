/*
 * Lists the actions an image popup can offer, each pairing a string resource title with a drawable
 * icon, plus a Custom case for text supplied at runtime.
 */
package com.im.halochat.ui.compose.common

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.im.halochat.R

sealed class ImagePopupAction(
    @StringRes val titleResId: Int,
    @DrawableRes val iconResId: Int
) {
    data object Reply : ImagePopupAction(
        titleResId = R.string.image_action_reply,
        iconResId = R.drawable.ic_replay_pop
    )

    data object ShowInChat : ImagePopupAction(
        titleResId = R.string.image_action_show_in_chat,
        iconResId = R.drawable.ic_show_chat_white
    )

    data object SaveToPhotos : ImagePopupAction(
        titleResId = R.string.image_action_save_to_photos,
        iconResId = R.drawable.ic_download_white
    )

    /**
     * Custom keeps its label in title and passes 0 as titleResId, so its text comes from title
     * rather than from a string resource.
     */
    data class Custom(
        val title: String,
        @DrawableRes val icon: Int
    ) : ImagePopupAction(
        titleResId = 0,
        iconResId = icon
    )
}
