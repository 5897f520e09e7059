package com.im.halochat.ui.compose.group.groupSetting

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import androidx.navigation.NavController
import com.im.halochat.extension.pushWithObject
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.navhost.Destinations

// Small helpers of the group settings screen: opening the avatar viewer and writing text field values.

// Runs the given action first, then opens the photo viewer with the group avatar.
private fun avatarPreviewAction(
    beforeNavigate: () -> Unit,
    navController: NavController,
    bean: GroupInfoBean?
): () -> Unit {
    // Nothing runs until the returned lambda is invoked.
    return {
        beforeNavigate()
        // A null bean still navigates, passing a null avatar under the "data" key.
        navController.pushWithObject(
            Destinations.ViewPhotoScreen.route,
            "data",
            bean?.avatar
        )
    }
}

/**
 * Stores the whole TextFieldValue, keeping cursor and selection, not only the text.
 */
private fun editGroupDetailsValueChange(state: MutableState<TextFieldValue>): (TextFieldValue) -> Unit {
    return { value -> state.value = value }
}

private fun groupNameValueChange(state: MutableState<TextFieldValue>): (TextFieldValue) -> Unit {
    return { value -> state.value = value }
}
