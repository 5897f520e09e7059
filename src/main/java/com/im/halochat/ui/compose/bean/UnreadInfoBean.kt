/*
 * Lists user ids expected to read, alongside read records from actual readers.
 */
package com.im.halochat.ui.compose.bean

class UnreadInfoBean(val expect_read_list: List<String> = arrayListOf(), val reader_list: List<ReadBean> = arrayListOf())
