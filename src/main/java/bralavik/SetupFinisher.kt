/*
 * Runs the completion callback first, then asks recordEvent to schedule with a zero delay.
 */
package bralavik

class SetupFinisher(
    private val onFinished: () -> Unit,
    private val recordEvent: RecordEvent) : () -> Unit {


        fun finishSetup() {
            onFinished()
            recordEvent.scheduleWithDelay(0L)        }

        override fun invoke() = finishSetup()
    }
