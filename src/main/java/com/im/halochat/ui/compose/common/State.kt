/*
 * An empty marker interface that declares no members for implementers.
 */
package com.im.halochat.ui.compose.common

interface State
