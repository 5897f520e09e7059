/*
 * Fetches the group's info for the scanned group id, then swaps the current destination for the
 * group join screen, passing that info along. A loading indicator is shown before the fetch and
 * dismissed on both the success and failure paths. All UI calls are switched onto the main
 * dispatcher.
 */
package com.im.halochat.ui.compose.scan

import androidx.navigation.NavController
import com.im.halochat.R
import com.im.halochat.extension.pop
import com.im.halochat.extension.pushWithObject
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.calls.bean.RemoteGroupInfo
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.LoadingUtils
import com.im.halochat.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GroupJoinTask(
    private val qrCodeBean: RemoteGroupInfo,
    private val navController: NavController,
) {
    suspend fun run() {
        withContext(Dispatchers.Main) { LoadingUtils.instance.showLoading() }
        try {
            // A null result skips navigation, so only the loading indicator is dismissed and no
            // toast appears.
            val bean = GroupUtils.getGroupInfoAsync(qrCodeBean.gid, true)
            if (bean != null) {
                bean.apply { join_mode = 4 }
                withContext(Dispatchers.Main) {
                    // Pops the current destination first so the join screen replaces it rather
                    // than stacking above it.
                    navController.pop()
                    navController.pushWithObject(Destinations.GroupJoinScreen.route, "groupInfo", bean)
                }
            }
            withContext(Dispatchers.Main) { LoadingUtils.instance.dismissLoading() }
        } catch (e: Exception) {
            e.printStackTrace()
            withContext(Dispatchers.Main) {
                LoadingUtils.instance.dismissLoading()
                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_join_group_chat_failed)) // 加入群聊失败
            }
        }
    }
}
