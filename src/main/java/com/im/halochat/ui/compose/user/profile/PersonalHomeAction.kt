/*
 * Holds a closed set of actions: LoadData with no arguments, and OnButtonClicked with an Int id;
 * because the class is sealed, a when over it can be exhaustive.
 */
package com.im.halochat.ui.compose.user.profile

import com.im.halochat.ui.compose.common.Action

sealed class PersonalHomeAction : Action {
    data object LoadData : PersonalHomeAction()
    data class OnButtonClicked(val id: Int) : PersonalHomeAction()
}
