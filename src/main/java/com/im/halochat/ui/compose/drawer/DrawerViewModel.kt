/*
 * Holds the drawer's Compose-observable state: the current user, a country list read from the
 * bundled countries.json asset, and a device count fetched from the server. Construction sends
 * LoadData and starts both the country load and the device query, so no caller has to trigger
 * them. onAction turns each UserScreenAction into a Loading state or a toast effect.
 * getLocationByCode relies on the country list, and returns its input unchanged until that list is
 * filled. updateExtendUser sends the profile extension to the server and copies it into the
 * repository only when the request succeeds.
 */
package com.im.halochat.ui.compose.drawer

import android.util.Log

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseViewModle
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.bean.CountryBean
import com.im.halochat.ui.compose.repository.MeUserRepository
import com.im.halochat.ui.compose.user.profile.UserScreenEffect
import com.im.halochat.ui.compose.user.profile.UserScreenState
import com.im.halochat.ui.login.bean.UserExtend
import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.ui.compose.bean.UserDevicesBean
import com.im.halochat.utils.Constance
import com.im.halochat.utils.CoroutineThreadUtils
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@HiltViewModel
class DrawerViewModel @Inject constructor(private val meUserRepository: MeUserRepository) :
    BaseViewModle<UserScreenAction, UserScreenState, UserScreenEffect>() {

    var userInfoBean: UserInfoBean? by mutableStateOf(null)

    /**
     * The backing list is snapshot state, so Compose readers recompose when it is refilled, while
     * badLocationData exposes it read-only.
     */
    private val _badLocationData = mutableStateListOf<CountryBean>()
    val badLocationData: List<CountryBean> = _badLocationData

    init {
        sendAction(UserScreenAction.LoadData)
        loadCountryAsync()
        getUserDevices()
    }

    fun loadCountryAsync() {
        viewModelScope.launch(Dispatchers.IO) {
            val json = Constance.context.assets.open("countries.json").bufferedReader().use { it.readText() }
            // A parse failure is logged and becomes null, which leaves any previously loaded
            // countries in place.
            val list = try {
                GsonBuilder().create()
                    .fromJson<List<CountryBean>>(json, object : TypeToken<List<CountryBean>>() {}.type)
            } catch (e: Exception) {
                Log.e("GsonTools", "error-->" + e.message)
                null
            }
            if (list == null) return@launch
            // Clearing before addAll makes a repeated call replace the entries instead of
            // duplicating them.
            _badLocationData.clear()
            _badLocationData.addAll(list)
        }
    }

    override fun onCleared() {
        super.onCleared()
    }

    override fun onAction(action: UserScreenAction, currentState: UserScreenState?) {
        when (action) {
            UserScreenAction.LoadData -> {
                // 模拟加载数据
                emitState {
                    UserScreenState.Loading
                }
            }

            is UserScreenAction.OnButtonClicked -> {
                // 按钮点击时显示提示
                emitEffect {
                    UserScreenEffect.ShowToast(
                        LanguageUtils.getUiStringCommon(R.string.a_clicked, action.id)
                    )
                }
            }
        }
    }

    /**
     * Linear scan for the first country whose iso2 equals the code; with no match or an empty
     * list, a code such as "ZZ" is returned as is.
     */
    fun getLocationByCode(ios2: String): String {
        var name = ios2
        for (country in badLocationData) {
            if (country.iso2 == ios2) {
                name = country.name
                break
            }
        }
        return name
    }

    fun updateExtendUser(userInfoBean: UserInfoBean) {
        viewModelScope.launch {
            // Copies only the extended profile fields into the request body, and birthday stays
            // null when absent.
            val userExtend = UserExtend(
                bio = userInfoBean.bio,
                hometown = userInfoBean.hometown,
                location = userInfoBean.location,
                gender = userInfoBean.gender,
                birthday = userInfoBean.birthday?.toString(),
                voice_bio_url = userInfoBean.voice_bio_url,
                voice_bio_duration = userInfoBean.voice_bio_duration.toString()
            )
            val httpDataResult =
                AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.setExtendUserProfiles(userExtend)
            // Only code 0 counts as success, so a failed request leaves the repository's data
            // untouched.
            if (httpDataResult.code == 0) {
                meUserRepository.updateExtend(userExtend)
            }
        }
    }


    /**
     * Device count reported by the server: null until the first parsed response, and 0 when the
     * body cannot be parsed or has no list.
     */
    var devides :Int  ? by  mutableStateOf(null)
    fun getUserDevices() {
        viewModelScope.launch(CoroutineThreadUtils.singleDispatcher) {
            // 账号未初始化时每秒重试
            if (!AccountHelper.getInstance(HaloUtils.getUserId()).isInit()) {
                delay(1000L)
                getUserDevices()
                return@launch
            }
            Log.d("TAG", "getUserDevices: ++++++++++++++++++++++++++++ 001")
 try {
     var httpDataResult =
         AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.haloGet("/api/v1/user/devices")
     // Other codes leave devides unchanged.
     if (httpDataResult.code == 0) {
         val userDevicesBean: UserDevicesBean? = try {
             val type = object : TypeToken<UserDevicesBean>() {}.type
             JSONUtil.toBean(httpDataResult.data, type) as UserDevicesBean?
         } catch (e: Exception) {
             Log.e("GsonTools", "error-->" + e.message)
             null
         }
         Log.d("TAG", "getUserDevices: ++++++++++++++++++++++++++++ " + httpDataResult + "  " + userDevicesBean?.data?.list?.size)
         // The count is the size of data.list, so a list of three entries sets 3.
         devides = userDevicesBean?.data?.list?.size ?:0
     }
 } catch (e: Exception) {
     e.printStackTrace()
 }

        }
    }

}
