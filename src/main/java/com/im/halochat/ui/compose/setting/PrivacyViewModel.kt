/*
 * Holds the privacy settings screen state. It moves the screen from Loading at creation to LoadEnd
 * when setParams is called. Each privacy choice is sent to the server as a one-key property map
 * through ChatRpo.setUserProps on the IO dispatcher. Choices that arrive as display labels are
 * matched against localized resource strings, so matching follows the current language. The two
 * callbacks passed to requestData are empty, so results are not read back.
 */
package com.im.halochat.ui.compose.setting

import androidx.lifecycle.viewModelScope
import com.im.halochat.R
import com.im.halochat.base.BaseViewModle
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.rpo.ChatRpo
import com.im.halochat.sdk.requestData
import com.im.halochat.ui.mine.GlobalSettingManager
import com.im.halochat.utils.HaloUtils
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PrivacyViewModel @Inject constructor() :
    BaseViewModle<CommonScreenAction, CommonScreenState, CommonScreenEffect>() {


    init {
        // Dispatches LoadData through onAction, which puts the screen in Loading until setParams
        // emits LoadEnd.
        sendAction(CommonScreenAction.LoadData)
    }

    val userId by lazy {
        HaloUtils.getUserId()
    }

    fun setParams() {
        // LoadEnd is emitted before the settings fetch starts, and that fetch is not awaited.
        emitState { CommonScreenState.LoadEnd }

        viewModelScope.launch {
            GlobalSettingManager.getInstance().getSettingInfo()
        }
    }


    override fun onAction(action: CommonScreenAction, currentState: CommonScreenState?) {
        when (action) {
            CommonScreenAction.LoadData -> {
                emitState { CommonScreenState.Loading }
            }
            is CommonScreenAction.OnButtonClicked -> {
                emitEffect { CommonScreenEffect.ShowToast(LanguageUtils.getUiStringCommon(R.string.a_clicked, action.id)) }
            }

        }
    }

    fun messageSetting(type: String) {
        val map = HashMap<String, Any>()
        // Only the "everybody" label sets message_in to "1"; any other label sends an empty map.
        if (type == LanguageUtils.getUiStringCommon(R.string.filter_everybody)) {
            map["message_in"] = "1"
        }

        viewModelScope.launch(Dispatchers.IO) {
            requestData({
                ChatRpo.setUserProps(map)
            }, { }) {
            }
        }
    }

    fun callsSetting(type: String) {
        val map = HashMap<String, Any>()
        // "everybody" maps to "1" and "nobody" to "2"; any other label sends an empty map.
        if (type == LanguageUtils.getUiStringCommon(R.string.filter_everybody)) {
            map["call_in"] = "1"
        } else if (type == LanguageUtils.getUiStringCommon(R.string.filter_nobody)) {
            map["call_in"] = "2"
        }
        viewModelScope.launch(Dispatchers.IO) {
            requestData({
                ChatRpo.setUserProps(map)
            }, { }) {
            }
        }
    }

    fun searchSetting(isOpen: Boolean) {
        val map = HashMap<String, Any>()
        // true sends "1" and false sends "2"; hideSetting uses the same encoding.
        map["global_search"] = if (isOpen) "1" else "2"
        viewModelScope.launch(Dispatchers.IO) {
            requestData({
                ChatRpo.setUserProps(map)
            }, { }) {
            }
        }
    }

    fun hideSetting(isOpen: Boolean) {
        val map = HashMap<String, Any>()
        map["background_hidden"] = if (isOpen) "1" else "2"
        viewModelScope.launch(Dispatchers.IO) {
            requestData({
                ChatRpo.setUserProps(map)
            }, { }) {
            }
        }
    }


}
