/*
 * Gives every list index the content type null, so all rows share one type.
 */
package com.im.halochat.ui.compose.luckybox

private class LuckyBoxItemContentType(
    private val items: List<LuckyBoxUser>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
