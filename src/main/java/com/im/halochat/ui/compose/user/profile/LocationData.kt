/*
 * Pairs a title with a list of CountryBean entries, and both default to empty, so LocationData()
 * is a valid blank value.
 */
package com.im.halochat.ui.compose.user.profile

import com.im.halochat.ui.compose.bean.CountryBean

data class LocationData(
    val title: String = "",
    val locations: List<CountryBean> = emptyList()
)
