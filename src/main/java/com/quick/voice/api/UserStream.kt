/*
 * Lists which stream types one user has, and as a set each type appears once.
 */
package com.quick.voice.api

data class UserStream(
    val userId: String,
    val streamTypes: Set<StreamType>,
)
