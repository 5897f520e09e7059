/*
 * Builds a row key by passing the index and the user at that index to the supplied key lambda.
 */
package com.im.halochat.ui.compose.luckybox

private class LuckyBoxItemKeyFunction(
    private val key: (Int, LuckyBoxUser) -> Any,
    private val items: List<LuckyBoxUser>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
