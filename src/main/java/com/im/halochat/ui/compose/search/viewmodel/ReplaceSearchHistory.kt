/*
 * Replaces the search history with at most its first ten entries; null or empty input leaves the
 * history empty.
 */
package com.im.halochat.ui.compose.search.viewmodel

import com.im.halochat.ui.compose.message.bean.SearchHistoryBean

private fun GlobalSearchViewModel.replaceSearchHistory(history: List<SearchHistoryBean>?) {
    _historys.clear()
    history?.takeIf { it.isNotEmpty() }?.take(10)?.let(_historys::addAll)
}
