/*
 * Holds one step's display data and StepState; optional fields default to empty or zero.
 */
package com.im.halochat.ui.login.viewmodel

data class Step(
    val type: Int,
    val title: String,
    val state: StepState,
    val desc: String? = "",
    val bntType: Int? = 0,
    val dialogCode: Int? = 0,
)
