/*
 * Holds an item type together with its UnifiedStatsItem.
 */
package com.im.halochat.ui.call.cardlist

class MultiStats(
    val itemType : Int,
    val item: UnifiedStatsItem) {
}
