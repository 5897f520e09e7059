/*
 * Holds only a mutable selection flag, which starts as false.
 */
package com.im.halochat.ui.mine.bean

class UserBean {
    var select: Boolean = false

}
