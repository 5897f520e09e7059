package com.im.halochat.ui.compose.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class GroupStatusBean(
        val group_id: String? = "",
        val status: Int = 0,
) : Parcelable
