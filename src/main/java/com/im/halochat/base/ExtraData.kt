/*
 * Holds a single integer epoch passed along as extra data.
 */
package com.im.halochat.base

data class ExtraData(val epoch: Int)
