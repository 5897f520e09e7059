package com.im.halochat.ui.compose.common

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

/**
 * A drawable shown inside an input field, e.g. the password visibility toggle; size, padding and
 * click handling come from modifier.
 */
@Composable
fun TextFieldIcon(modifier: Modifier = Modifier, @DrawableRes res: Int) {
    Image(painter = painterResource(res), contentDescription = null, modifier = modifier)
}
