/*
 * A list of ChatListBeanItem whose overrides all just delegate to ArrayList, so it behaves exactly
 * like a plain ArrayList.
 */
package com.im.halochat.sdk.bean

class Message : ArrayList<ChatListBeanItem>() {

	override val size: Int get() = super.size

	override fun contains(element: ChatListBeanItem): Boolean = super.contains(element)

	override fun indexOf(element: ChatListBeanItem): Int = super.indexOf(element)

	override fun lastIndexOf(element: ChatListBeanItem): Int = super.lastIndexOf(element)

	/**
	 * Removes only the first equal element, returning false when none matches.
	 */
	override fun remove(element: ChatListBeanItem): Boolean = super.remove(element)

	override fun removeAt(index: Int): ChatListBeanItem = super.removeAt(index)
}
