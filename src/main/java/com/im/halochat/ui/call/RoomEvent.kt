/*
 * Sealed root for room events, so a when over its subclasses can be exhaustive.
 */
package com.im.halochat.ui.call

sealed class RoomEvent
