package com.im.halochat.ui.compose.group.groupSetting.groupAdmin

/** Returns null for every item. */
object AddAdminDialogNullKey : (Any?) -> Nothing? {
    /**
     * The return type is Nothing?, so null is the only value this can give.
     */
    override fun invoke(item: Any?): Nothing? = null
}
