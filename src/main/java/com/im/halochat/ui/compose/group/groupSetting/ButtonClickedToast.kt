/*
 * Builds a toast effect whose text is the localized clicked message filled with the button
 * action's id.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.R
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.launage.LanguageUtils

fun buttonClickedToast(action: CommonScreenAction): CommonScreenEffect {
    // Any action other than OnButtonClicked makes the cast throw a ClassCastException.
    return CommonScreenEffect.ShowToast(
        LanguageUtils.getUiStringCommon(
            R.string.a_clicked, (action as CommonScreenAction.OnButtonClicked).id
        )
    )
}
