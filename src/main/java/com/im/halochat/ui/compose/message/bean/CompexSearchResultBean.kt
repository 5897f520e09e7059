/*
 * Pairs the per-category result lists with their per-category counts.
 */
package com.im.halochat.ui.compose.message.bean

class CompexSearchResultBean(
    val results: CompexReusltBean,
    val totals: CompexTotalBean
)
