/*
 * Holds composable slot lambdas for the receive screen: a semibold "share with sender" label at
 * 16sp passed through scale(), a slot that picks content from a CommonScreenState, and a slot that
 * renders ReceiveScreen(). The state slot ignores its view model argument and reads its data from
 * the navigation controller.
 */
package com.im.halochat.ui.compose.walletnew.receive

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.fenrovio.chat.wallet.sdk.model.TokenDetails
import com.im.halochat.R
import com.im.halochat.base.CommonScreenState
import com.im.halochat.extension.getObject
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.ext.scale

object ReceiveScreenSlots {

    internal val shareWithSenderText: @Composable RowScope.() -> Unit = {
        Text(
            text = LanguageUtils.getUiString(R.string.a_share_with_sender),
            fontSize = 16.sp.scale(),
            fontWeight = FontWeight.SemiBold
        )
    }

    internal val receiveStateContent: @Composable (ReceiveViewModel, CommonScreenState) -> Unit =
        { _, state ->
            when (state) {
                // Only the Loading state draws anything: it looks up the object stored under
                // "TokenDetails" through the current nav controller's getObject, and
                // ReceiveContent is composed only when that lookup is non-null; otherwise the slot
                // stays blank.
                CommonScreenState.Loading -> {
                    val tokenDetail =
                        LocalNavController.current.getObject<TokenDetails?>("TokenDetails")
                    if (tokenDetail != null) {
                        ReceiveContent(tokenDetail)
                    }
                }

                CommonScreenState.LoadEnd -> {

                }

                CommonScreenState.Empty -> {

                }
            }
        }

    internal val receiveScreen: @Composable () -> Unit = {
        ReceiveScreen()
    }
}
