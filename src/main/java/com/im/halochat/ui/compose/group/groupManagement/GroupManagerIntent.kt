/*
 * Closed set of intents for group management: start with a session that may be null, or refresh
 * the options. Because the class is sealed, handlers can match every case exhaustively.
 */
package com.im.halochat.ui.compose.group.groupManagement

import com.im.halochat.base.IUiIntent
import com.im.halochat.sdk.bean.Session

sealed class GroupManagerIntent : IUiIntent {
    data class Init(val session: Session?) : GroupManagerIntent()

    data object RefreshOptions : GroupManagerIntent()
}
