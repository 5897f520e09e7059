/*
 * Pairs a measured Placeable with the x and y to place it.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.ui.layout.Placeable

data class ItemPlacement(val placeable: Placeable,val x:Int,val y:Int)
