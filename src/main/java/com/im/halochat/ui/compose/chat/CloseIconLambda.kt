/*
 * Supplies a close-icon composable meant to be drawn inside a Box.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.im.halochat.R

val closeIconLambda: @Composable (BoxScope.() -> Unit) = {
    Image(painter = painterResource(id = R.drawable.ic_close), contentDescription = null, modifier = Modifier
        .padding(7.5.dp)
        .fillMaxSize())
}
