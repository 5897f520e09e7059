package com.im.halochat.ui.compose.group.groupSetting.groupAdmin

/** Maps an item index to the key of the item at that index. */
class AddAdminDialogItemKey(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    /**
     * index must be within items, or the lookup throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
