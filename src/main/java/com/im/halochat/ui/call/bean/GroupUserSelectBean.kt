/*
 * Data holder pairing an integer type with a selection flag defaulting false.
 */
package com.im.halochat.ui.call.bean

data class GroupUserSelectBean(var type:Int, var select:Boolean = false)
