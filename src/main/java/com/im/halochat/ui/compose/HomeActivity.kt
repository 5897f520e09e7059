/*
 * Main screen after login. On create it draws edge to edge and shows HaloNavApp inside
 * MyApplicationTheme. Each later intent goes to ShareManager and, if it carries a URI, also to
 * DeepLinkRepository.
 */
package com.im.halochat.ui.compose

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.im.halochat.theme.MyApplicationTheme
import com.im.halochat.ui.compose.navhost.HaloNavApp
import com.im.halochat.ui.compose.repository.DeepLinkRepository
import com.im.halochat.utils.ShareManager
import dagger.hilt.android.AndroidEntryPoint

/**
 * 登录后的主界面：承载 HaloNavApp（NavHost "home"）。
 * 启动时的 intent.data 由 HaloNavApp 处理，之后的链接经 DeepLinkRepository 送达。
 */
@AndroidEntryPoint
class HomeActivity : Hilt_HomeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            MyApplicationTheme {
                HaloNavApp()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return this newer intent rather than the one the activity was
        // launched with.
        setIntent(intent)
        ShareManager.handleIntent(intent)
        // An intent without data skips the repository, so only links reach it.
        intent.data?.let { DeepLinkRepository.notifyChatUpdated(it) }
    }
}
