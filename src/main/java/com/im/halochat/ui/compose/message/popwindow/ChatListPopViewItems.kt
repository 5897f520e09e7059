/*
 * Holds composable slots, each a no-argument lambda that draws either one localized text line or
 * one drawable image, so a caller can pass a label and an icon as separate parameters. Every label
 * reads its string through LanguageUtils when composed and draws it in haloT1 at scale(12.sp).
 */
package com.im.halochat.ui.compose.message.popwindow

import androidx.compose.foundation.Image
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.haloT1
import com.im.halochat.ui.compose.ext.scale

/**
 * Only this label limits itself to one line and ends with an ellipsis, so a long translation is
 * cut off rather than wrapped.
 */
internal val scanLabel: @Composable () -> Unit = @Composable {
    Text(text = LanguageUtils.getUiString(R.string.a_scan),color=haloT1, fontSize = scale(12.sp),overflow = TextOverflow.Ellipsis,
        maxLines = 1)
}

/**
 * No modifier or size is given, so the drawable is shown at its intrinsic size.
 */
internal val scanIcon: @Composable () -> Unit = @Composable {
    Image(
        painter = painterResource(id = R.drawable.ic_pop_scan),
        contentDescription = "scan icon"
    )
}

internal val addContactsLabel: @Composable () -> Unit = @Composable {
    // Unlike scanLabel, no maxLines is set, so a long translation can wrap.
    Text(text = LanguageUtils.getUiString(R.string.a_addcontacts),color=haloT1, fontSize = scale(12.sp))
}


internal val messageIcon: @Composable () -> Unit = @Composable {
    Image(
        painter = painterResource(id = R.drawable.ic_pop_mesage),
        contentDescription = "scan icon"
    )
}


internal val newGroupLabel: @Composable () -> Unit = @Composable {
    Text(text = LanguageUtils.getUiString(R.string.action_newGroup),color=haloT1, fontSize = scale(12.sp))
}

internal val newGroupIcon: @Composable () -> Unit = @Composable {
    Image(
        painter = painterResource(id = R.drawable.ic_pop_new_group),
        contentDescription = "scan icon"
    )
}


internal val qrCodeLabel: @Composable () -> Unit = @Composable {
    Text(text = LanguageUtils.getUiString(R.string.profile_qrcode), color=haloT1,fontSize = scale(12.sp))
}

internal val qrCodeIcon: @Composable () -> Unit = @Composable {
    Image(
        painter = painterResource(id = R.drawable.ic_qr_code_list),
        contentDescription = "scan icon"
    )
}
