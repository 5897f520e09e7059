/*
 * Two singleton subtypes, Loading and LoadEnd, are the only states this sealed hierarchy allows.
 */
package com.im.halochat.ui.compose.user.profile

import com.im.halochat.ui.compose.common.State

sealed class PersonalHomeState : State {
    data object Loading : PersonalHomeState()
    data object LoadEnd : PersonalHomeState()
}
