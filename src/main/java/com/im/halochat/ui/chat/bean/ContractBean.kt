/*
 * Pairs constructor data with a firstLetter derived from name and two flags.
 */
package com.im.halochat.ui.chat.bean

import com.im.halochat.utils.PinyinUtils

data class ContractBean(
    val name: String,
    val uid: String,
    val userName: String,
    val avatar: String,
    var type: Int = 1,
) {
    //延迟计算firstLetter
    val firstLetter: String by lazy {
        PinyinUtils.toFirstLetters(name)
    }

    /**
     * Because these flags sit outside the constructor, equals, hashCode and copy ignore them.
     */
    var showCheckBox = false
    var select = false

}
