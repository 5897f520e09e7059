/*
 * Builds a toast effect whose localized text names the clicked button's id.
 */
package com.im.halochat.ui.compose.user.profile

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils

inline suspend fun buttonClickedToast(
    action: UserScreenAction
): UserScreenEffect {
    return UserScreenEffect.ShowToast(
        LanguageUtils.getUiStringCommon(
            R.string.a_clicked,
            (action as UserScreenAction.OnButtonClicked).id
        )
    )
}
