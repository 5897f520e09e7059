/*
 * Holds two shared composable lambdas, each built once under a fixed key: one draws the top bar
 * titled with the localized EVM network string, the other shows WalletCustomNetworkScreen.
 */
package com.im.halochat.ui.compose.wallet.settings.network

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloTopBar

internal object `ComposableSingletons$WalletCustomNetworkScreenKt` {
  @Suppress("UNCHECKED_CAST")
  internal val `lambda$-664414099`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-664414099, false) { p: Composer, changed: Int ->
        if (p.shouldExecute((changed and 3) != 2, changed and 1))
          // Drawn when shouldExecute reports changed inputs or a forced recomposition; otherwise
          // skipToGroupEnd keeps the previous output.
          HaloTopBar(title = LanguageUtils.getUiString(R.string.a_wallet_evm_network))
        else p.skipToGroupEnd()
      } as Function2<Composer, Int, Unit>

  @Suppress("UNCHECKED_CAST")
  internal val `lambda$-1355546450`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1355546450, false) { p: Composer, changed: Int ->
        if (p.shouldExecute((changed and 3) != 2, changed and 1))
          // Uses the same skip check as the top bar lambda, here around the whole screen.
          WalletCustomNetworkScreen()
        else p.skipToGroupEnd()
      } as Function2<Composer, Int, Unit>
}
