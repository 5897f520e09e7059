/*
 * Int codes for grab state: 0 unclaimed, 1 claimed, 2 expired.
 */
package com.im.halochat.sdk

class GrabStatus {
    companion object {
        const val unClaim = 0

        const val claimed = 1

        const val expired = 2
    }
}
