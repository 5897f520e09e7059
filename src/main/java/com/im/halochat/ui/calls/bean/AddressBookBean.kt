/*
 * Wraps a list of AddressListBean entries in a single value.
 */
package com.im.halochat.ui.calls.bean

data class AddressBookBean(val list: List<AddressListBean>)
