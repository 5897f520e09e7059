/*
 * Shows the Compose HomeScreen inside a fragment. While the fragment's view is resumed, it also
 * asks the current user's connection manager to reconnect the websocket.
 */
package com.im.halochat.ui.compose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.im.halochat.account.AccountHelper
import com.im.halochat.utils.HaloUtils
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class HomeFragment : Hilt_HomeFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is built with the activity as its context rather than from the inflater, and
        // setContent makes HomeScreen its composition.
        return ComposeView(requireActivity()).apply {
            setContent {
                HomeScreen()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // 每次界面进入 RESUMED 状态时重新连接 WebSocket
        lifecycleScope.launch {
            // The block is cancelled when the view drops below RESUMED and runs again on the next
            // resume, and HaloUtils.userId is read anew each time.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                AccountHelper.getInstance(HaloUtils.userId)
                    .connectionsManager
                    .reconnectWebsocketNow()
            }
        }
    }
}
