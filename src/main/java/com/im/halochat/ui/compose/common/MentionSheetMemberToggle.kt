/*
 * A no-argument callback that passes the captured member's id to onMemberToggle.
 */
package com.im.halochat.ui.compose.common

private class MentionSheetMemberToggle(
    private val onMemberToggle: (String) -> Unit,
    private val member: Member,
) : () -> Unit {
    override fun invoke() {
        onMemberToggle(member.id)
    }
}
