/*
 * Orders Entity objects by ascending offset using compareValues; equal offsets compare as zero.
 */
package com.im.halochat.ui.compose.chat.helper

import com.im.halochat.ui.chat.bean.Entity

class EntityOffsetComparator : Comparator<Entity> {
	override fun compare(o1: Entity, o2: Entity): Int = compareValues(o1.offset, o2.offset)
}
