/*
 * Holds a response code, message and trace id; the code defaults to -1.
 */
package com.im.halochat.ui.compose.bean

data class ReportBean(val code: Int = -1, val message: String = "", val trace_id: String = "")
