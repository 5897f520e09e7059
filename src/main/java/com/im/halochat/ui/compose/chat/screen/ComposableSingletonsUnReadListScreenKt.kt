/*
 * Holds two fixed composable lambdas for the unread list screen, each created once with a fixed
 * key so the same instance is reused across recompositions. The first draws a top bar titled with
 * the localized member list string, and the second draws nothing. Both follow the same pattern:
 * they check the change flags to decide whether to run or skip the group, and they wrap the body
 * in trace start and end calls when tracing is active.
 */
package com.im.halochat.ui.compose.chat.screen

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloTopBar

@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$UnReadListScreenKt` {
    // Top bar showing the member list title
    internal val `lambda$_1692829026`: (Composer, Int) -> Unit =
        composableLambdaInstance(
            -1692829026,
            false,
            { composer: Composer, it: Int ->
                sourceInformation(composer, "C85@3736L106:UnReadListScreen.kt#jxtfh3")
                // If the low two bits of it equal 0b0010, nothing changed and the composer may
                // skip: for example, it = 2 gives 2 and 3 = 2. Any other value forces the body to
                // run.
                if (composer.shouldExecute(it and 0b0011 != 0b0010, it and 0b0001)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -1692829026, it, -1, "com.im.halochat.ui.compose.chat.screen." +
                                "ComposableSingletons${'$'}UnReadListScreenKt.lambda${'$'}-1692829026." +
                                "<anonymous> (UnReadListScreen.kt:85)"
                        )
                    }
                    HaloTopBar(
                        title = LanguageUtils.getUiStringCommon(R.string.a_member_list)
                    )
                    // This is checked again so that traceEventEnd only runs when a matching
                    // traceEventStart was made.
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    // Skipping keeps the previously emitted top bar in place instead of drawing it
                    // again.
                    composer.skipToGroupEnd()
                }
                Unit
            }
        ) as (Composer, Int) -> Unit

    // Empty content
    internal val `lambda$35102076`: (Composer, Int) -> Unit =
        composableLambdaInstance(
            35102076,
            false,
            { composer: Composer, it: Int ->
                sourceInformation(composer, "C:UnReadListScreen.kt#jxtfh3")
                if (composer.shouldExecute(it and 0b0011 != 0b0010, it and 0b0001)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            35102076, it, -1, "com.im.halochat.ui.compose.chat.screen." +
                                "ComposableSingletons${'$'}UnReadListScreenKt.lambda${'$'}35102076." +
                                "<anonymous> (UnReadListScreen.kt:119)"
                        )
                    }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
        ) as (Composer, Int) -> Unit
}
