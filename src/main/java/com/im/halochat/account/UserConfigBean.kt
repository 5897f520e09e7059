/*
 * Holds one account's uid, token, encryptSeed and orgId, saved as JSON.
 */
package com.im.halochat.account

data class UserConfigBean(
    var uid:String="", var token:String="", var encryptSeed:String="", var orgId:String="default")
