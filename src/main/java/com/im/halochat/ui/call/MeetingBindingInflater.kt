/*
 * Singleton function object that inflates FragmentMeetingBinding from a LayoutInflater, usable
 * anywhere a (LayoutInflater) -> FragmentMeetingBinding is expected.
 */
package com.im.halochat.ui.call

import android.view.LayoutInflater
import com.im.halochat.databinding.FragmentMeetingBinding

internal object MeetingBindingInflater : (LayoutInflater) -> FragmentMeetingBinding {
    override fun invoke(inflater: LayoutInflater): FragmentMeetingBinding {
        return FragmentMeetingBinding.inflate(inflater)
    }
}
