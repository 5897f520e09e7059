/*
 * One profile row: an icon resource id, a title and a composable details slot.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.runtime.Composable

data class PersonalProfileItemDate(
    val iconId:Int,
    val title:String,
    val details:@Composable ()->Unit
)
