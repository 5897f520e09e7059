/*
 * Int codes for edit state: 0 unedited, 1 editing, 2 completed, 3 failed.
 */
package com.im.halochat.sdk

class EditStatus {
    companion object {

        const val UnEdit = 0

        const val Editing = 1

        const val Completed = 2

        const val Fail = 3
    }
}
