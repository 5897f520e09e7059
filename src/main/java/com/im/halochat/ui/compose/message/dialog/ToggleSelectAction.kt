/*
 * Wraps a selection toggle for one id as a no-argument callback that calls toggleSelect on the
 * view model.
 */
package com.im.halochat.ui.compose.message.dialog

import com.im.halochat.ui.compose.message.dialog.viewmodel.CreateGroupDialogVM

internal class ToggleSelectAction(
    private val vm: CreateGroupDialogVM,
    private val id: String
) : () -> Unit {

    override fun invoke() {
        vm.toggleSelect(id)
    }
}
