/*
 * One saved search entry: its id, keyword and search type, all with defaults.
 */
package com.im.halochat.ui.compose.message.bean

class SearchHistoryBean (
    val id: Long = 0,
    val keyword: String = "",
    val search_type: String = "")
