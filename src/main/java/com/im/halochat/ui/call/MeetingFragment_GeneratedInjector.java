/*
 * Declares the hook through which Hilt fills a MeetingFragment's injected dependencies.
 */
package com.im.halochat.ui.call;

public interface MeetingFragment_GeneratedInjector {
  void injectMeetingFragment(MeetingFragment meetingFragment);
}
