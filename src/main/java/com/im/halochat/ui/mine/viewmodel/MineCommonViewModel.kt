package com.im.halochat.ui.mine.viewmodel

import android.app.Activity
import androidx.lifecycle.viewModelScope
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseViewModel
import com.im.halochat.base.State
import com.im.halochat.rpo.ChatRpo
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.login.LoginActivity
import com.im.halochat.ui.mine.bean.VersionBean
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LoadingUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 我的/设置里 View 页面共用的 ViewModel: 版本检查、隐私设置、退出登录
 */
class MineCommonViewModel : BaseViewModel() {

    /** 服务端最新版本 */
    class VersionState(val versionBean: VersionBean) : State()

    fun checkVersion() {
        viewModelScope.launch(mExceptionHandler) {
            requestData({ ChatRpo.getVersion() }, {
                mState.postValue(VersionState(it))
            }, {})
        }
    }

    /** 谁可以给我发消息 */
    fun messageSetting(permissionType: String) = setUserProp("message_in", permissionType)

    /** 谁可以给我打电话 */
    fun callsSetting(permissionType: String) = setUserProp("call_in", permissionType)

    /** 是否允许全局搜索到我 */
    fun searchSetting(isChecked: Boolean) = setUserProp("global_search", isChecked.toString())

    /** 后台时隐藏内容 */
    fun hideSetting(isChecked: Boolean) = setUserProp("background_hidden", isChecked.toString())

    private fun setUserProp(key: String, value: String) {
        viewModelScope.launch(mExceptionHandler) {
            AccountHelper.getInstance(HaloUtils.userId).connectionsManager.setUserProps(mapOf(key to value))
        }
    }

    /** 退出登录: 服务端失败也在本地退出 */
    fun logout(context: Activity) {
        LoadingUtils.getInstance().showLoading(context)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                ChatRpo.logout()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            withContext(Dispatchers.Main) {
                HaloUtils.logOut()
                ActivityTaskManager.getInstance().finishAllActivity()
                LoginActivity.startLoginActivity(context, true)
                LoadingUtils.getInstance().dismissLoading()
            }
        }
    }
}
