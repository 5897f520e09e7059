/*
 * One-shot two-second countdown that hides the meeting's network-error view when it finishes, if
 * the fragment is still usable.
 */
package com.im.halochat.ui.call

import android.os.CountDownTimer
import android.view.View
import com.im.halochat.databinding.FragmentMeetingBinding

class MeetingNetErrorTimer(
    private val fragment: MeetingFragment,
    private val binding: FragmentMeetingBinding
): CountDownTimer(2000, 2000) {
    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        // isAdded is checked first because requireActivity() throws when the fragment has no
        // activity.
        if (fragment.isAdded && !fragment.requireActivity().isFinishing && !fragment.isDetached) {
            fragment.netErrorTimer?.let {
                binding.clNetError.visibility = View.GONE
            }
        }
    }
}
