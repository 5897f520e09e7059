package voice_monitor

import voice_d.SelfPublishChecker

/** Watches the call's own publishing (SelfPublishChecker); reset stops the checks of the call that ended. */
internal object CallMonitor {
    fun reset() = SelfPublishChecker.stop()
}
