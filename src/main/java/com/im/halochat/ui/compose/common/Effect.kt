/*
 * Declares an empty marker interface named Effect.
 */
package com.im.halochat.ui.compose.common

interface Effect
