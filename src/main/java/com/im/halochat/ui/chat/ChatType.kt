/*
 * Marker annotation with no members, retained at runtime for reflective lookup.
 */
package com.im.halochat.ui.chat

@Retention(AnnotationRetention.RUNTIME)
annotation class ChatType
