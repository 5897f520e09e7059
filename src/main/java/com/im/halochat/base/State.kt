/*
 * Open, empty base class that other classes can extend as state.
 */
package com.im.halochat.base

open class State
