/*
 * Turns a key function that takes an index and an account into a key lookup by index alone.
 */
package com.im.halochat.ui.compose.wallet

private class AccountItemKeyLambda(
    private val key: (Int, AccountData) -> Any,
    private val items: List<AccountData>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
