/*
 * Carries one user item's content, type and related id, with a numeric id and creation time.
 */
package com.im.halochat.sdk.bean

data class UserEkBeanItem(val content: String,
                          val create_time: Int,//服务端返回不必传
                          val id: Int,      //服务端返回不必传
                          val related_id: String,
                          val type_field: Int)
