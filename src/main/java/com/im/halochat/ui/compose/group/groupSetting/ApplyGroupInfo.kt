/*
 * Logs the received GroupInfoBean at debug level, then stores it as the view model's groupData.
 */
package com.im.halochat.ui.compose.group.groupSetting

import android.util.Log
import com.im.halochat.ui.compose.bean.GroupInfoBean

suspend fun applyGroupInfo(
    viewModel: GroupSettingsViewModel,
    bean: GroupInfoBean,
) {
    Log.d("TAG", "queryGroupInfo: ++++++++++++++++++ $bean")
    viewModel.groupData = bean
}
