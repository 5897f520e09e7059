/*
 * Holds a read-only list of strings in disband_fail_list; it adds no members of its own.
 */
package com.im.halochat.ui.calls.bean

data class DisbandJoinList(val disband_fail_list :List<String>) {

}
