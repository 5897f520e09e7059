/*
 * Drives the device-management screen: it fetches the account's logged-in devices, turns them into
 * DeviceData rows, forces chosen devices offline and reads or saves a token expiry duration.
 * Screen actions arrive through onAction, while setParams starts the network loads. Results are
 * published through two MutableStateFlows, devices and expireToken, which coroutines on
 * viewModelScope write. A successful force-offline request reloads the device list. The expiry
 * comes from the server first, then from the locally cached "expire_token_setting" string, and
 * otherwise falls back to a 30-day default.
 */
package com.im.halochat.ui.compose.user.devices

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.account.TokenRefreshHelper
import com.im.halochat.base.BaseViewModle
import com.im.halochat.base.newUniqueId
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.bean.UserDevicesBean
import com.im.halochat.utils.Constance
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.Tools
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class DevicesViewModel @Inject constructor() :
    BaseViewModle<DevicesAction, DevicesState, DevicesEffect>() {

    /**
     * Replaced as a whole by getUserDevices and read by TerminateAll to pick which ids to send. It
     * keeps its previous contents when a fetch fails or returns a non-zero code.
     */
    val devices = MutableStateFlow<List<DeviceData>>(emptyList())

// 单位：毫秒。2592000000ms=30天
    val expireToken = MutableStateFlow(30L * 24 * 60 * 60 * 1000)

    init {
        // The first state emitted after construction is therefore Loading.
        sendAction(DevicesAction.LoadData)
    }

    override fun onAction(action: DevicesAction, currentState: DevicesState?) {
        when (action) {
            is DevicesAction.OnButtonClicked -> emitEffect {
                DevicesEffect.ShowToast(
                    LanguageUtils.getUiStringCommon(R.string.a_clicked, action.id)
                )
            }

            DevicesAction.LoadData -> {
                // Only the state changes here; the device and props requests start in setParams.
                emitState { DevicesState.Loading }
            }

            DevicesAction.TerminateAll -> {
                // The current device is left out by matching its id against newUniqueId. For
                // example, devices [A, B, current] post [A, B]. If the current device is the only
                // entry, no request is sent.
                val current = devices.value.filter { it.deviceId != newUniqueId }
                if (current.isNotEmpty()) {
                    forceOfflineDevices(current.map { it.deviceId })
                }
            }

            is DevicesAction.TerminateDevice -> {
                // A single id is sent as given, with no check against the current device.
                forceOfflineDevices(listOf(action.deviceId))
            }
        }
    }

    fun setParams() {
        // Empty is emitted, then the cached expiry is applied at once, so the screen has a value
        // before the server answers. The two requests then run as separate coroutines, and neither
        // waits for the other.
        emitState { DevicesState.Empty }
        // 先从本地读取最后缓存值作首屏默认(后端未返回时兜底)，再拉接口
        loadExpireTokenFromLocal(30L * 24 * 60 * 60 * 1000)
        getUserDevices()
        getUserProps()
    }

    /**
     * 获取用户属性（requestUserProps，expire_token 从服务端返回，单位：毫秒）
     * 优先用服务端返回的 expire_token；无则用 LocalDataHelper；再无则用默认
     */
    fun getUserProps() {
        viewModelScope.launch {
            try {
                LogUtil.d("TokenExpiry", "[DevicesViewModel.getUserProps] start", true)
                val connectionsManager = AccountHelper.getInstance(HaloUtils.userId).connectionsManager
                val res = connectionsManager.requestUserProps()
                LogUtil.d("TokenExpiry", "[DevicesViewModel.getUserProps] code=${res.code} data=${res.data?.take(200)}", true)
                // Only code 0 with non-empty data is parsed. A non-numeric expire_token falls back
                // to 30 days, and that fallback is also written to local storage. For example,
                // "604800000" gives 7 days.
                if (res.code == 0 && !res.data.isNullOrEmpty()) {
                    val data = JSONObject(res.data)
                    if (data.has("expire_token")) {
                        val expireStr = data.getString("expire_token")
                        val expireMs = expireStr.toLongOrNull() ?: (30L * 24 * 60 * 60 * 1000)
                        expireToken.value = expireMs
                        LocalDataHelper.getInstance(Constance.context).putString("expire_token_setting", expireMs.toString())
                        LogUtil.d("TokenExpiry", "[DevicesViewModel.getUserProps] from server expire_token=$expireMs", true)
                        // Leaving here skips the local fallback below, so a server value always
                        // wins.
                        return@launch
                    }
                }
                // Reached when the code is non-zero, the data is empty or the key is absent.
                loadExpireTokenFromLocal(30L * 24 * 60 * 60 * 1000)
            } catch (e: Exception) {
                LogUtil.e("TokenExpiry", "[DevicesViewModel.getUserProps] exception: ${e.message}", true, e)
                // Any failure, including a JSON parse error, also falls back to the cached value.
                loadExpireTokenFromLocal(30L * 24 * 60 * 60 * 1000)
                e.printStackTrace()
            }
        }
    }

    /**
     * A missing or blank entry gives the default, and an unparsable one gives the default too. For
     * example, "86400000" yields 1 day.
     */
    private fun loadExpireTokenFromLocal(default: Long) {
        val saved = LocalDataHelper.getInstance(Constance.context).getString("expire_token_setting", "").orEmpty()
        if (saved.isNotBlank()) {
            val ms = saved.toLongOrNull() ?: default
            expireToken.value = ms
            LogUtil.d("TokenExpiry", "[DevicesViewModel.getUserProps] from local expire_token=$ms", true)
        } else {
            expireToken.value = default
            LogUtil.d("TokenExpiry", "[DevicesViewModel.getUserProps] no expire_token in data, use default=$default", true)
        }
    }

    /**
     * 保存选中的时长并刷新 Token
     */
    fun setExpireToken(timeMillis: Long) {
        viewModelScope.launch {
            // The Boolean result is discarded; failures show up only through the toast effect.
            setExpireTokenAndRefresh(timeMillis)
        }
    }

    /**
     * 保存 expire_token 到后端并强制刷新 Token
     * @param timeMillis 时长毫秒数
     * @return true=成功，false=失败
     */
    suspend fun setExpireTokenAndRefresh(timeMillis: Long): Boolean = withContext(Dispatchers.IO) {
        // The steps run in order: server save, local flow and storage update, then token refresh.
        // A rejected save therefore leaves expireToken and storage unchanged and returns false.
        try {
            LogUtil.d("TokenExpiry", "[DevicesViewModel.setExpireTokenAndRefresh] start timeMillis=$timeMillis", true)
            val connectionsManager = AccountHelper.getInstance(HaloUtils.userId).connectionsManager
            val result = connectionsManager.setUserProps(
                mapOf("expire_token" to timeMillis.toString())
            )
            LogUtil.d("TokenExpiry", "[DevicesViewModel.setExpireTokenAndRefresh] setUserProps code=${result.code}", true)
            if (result.code != 0) {
                LogUtil.e("TokenExpiry", "[DevicesViewModel.setExpireTokenAndRefresh] setUserProps fail code=${result.code} message=${result.message}", true)
                emitEffect {
                    DevicesEffect.ShowToast(LanguageUtils.getUiStringCommon(R.string.a_network_error))
                }
                return@withContext false
            }
            // Updated only after the server accepted the new value.
            expireToken.value = timeMillis
            LocalDataHelper.getInstance(Constance.context).putString("expire_token_setting", timeMillis.toString())
            LogUtil.d("TokenExpiry", "[DevicesViewModel.setExpireTokenAndRefresh] success, saved locally, force refresh token", true)
            // If this throws, the catch returns false even though the value is already saved on
            // the server and locally.
            TokenRefreshHelper.forceRefreshToken()
            return@withContext true
        } catch (e: Exception) {
            LogUtil.e("TokenExpiry", "[DevicesViewModel.setExpireTokenAndRefresh] exception: ${e.message}", true, e)
            e.printStackTrace()
            emitEffect {
                // The exception's own message is shown when there is one; otherwise the network
                // error text is used.
                DevicesEffect.ShowToast(e.message ?: LanguageUtils.getUiStringCommon(R.string.a_network_error))
            }
            return@withContext false
        }
    }

    fun getUserDevices() {

        // This runs on IO. A non-zero code returns silently, and a parse failure yields a null
        // bean; either way the current list stays as it was.
        viewModelScope.launch(Dispatchers.IO) {
            Log.d("TAG", "getUserDevices: ++++++++++++++++++++++++++++ " + "001")
            try {
                val connectionsManager = AccountHelper.getInstance(HaloUtils.userId).connectionsManager
                val result = connectionsManager.haloGet(
                    url = "/api/v1/user/devices"
                )
                if (result.code != 0) return@launch
                val bean = try {
                    val type = object : TypeToken<UserDevicesBean>() {}.type
                    JSONUtil.toBean(result.data, type) as UserDevicesBean?
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }

                Log.d(
                    "TAG",
                    "getUserDevices: ++++++++++++++++++++++++++++ " + result.toString()+ "  "+bean?.data?.list?.size
                )

                // Type 1 maps to iphone, 2 to android and any other value to mac. Type 3 is shown
                // as "Chrome" instead of its device name. Only types 1 and 2 get a prefixed
                // version, e.g. type 2 with "1.4" gives "HaloChat Android v1.4". Location joins
                // country and province with a space.
                bean?.data?.list?.let { list ->
                    devices.value = list.map {
                        DeviceData(
                            deviceId = it.device_id,
                            deviceType = when (it.device_type) {
                                1 -> DeviceType.iphone
                                2 -> DeviceType.android
                                else -> DeviceType.mac
                            },
                            deviceName = if (it.device_type == 3) "Chrome" else it.device_name,
                            deviceVersion = when (it.device_type) {
                                1 -> "HaloChat IOS v" + it.app_version 
                                2 -> "HaloChat Android v" + it.app_version
                                else -> it.app_version
                            },
                            deviceConversationTime = Tools.formatTimestampLegacy(it.activity_time),
                            deviceLogInLocation = it.country + " " + it.province,
                            deviceLogInCountry = it.country,
                            deviceAppVersion = it.app_version
                        )
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun forceOfflineDevices(devices: List<String>) {
        // Serialized as {"device_ids":[...]} and sent as UTF-8 bytes.
        val map = mapOf("device_ids" to devices)
        val body = GsonTools.toJson(map)

        viewModelScope.launch(Dispatchers.IO) {
            try {

                Log.d("TAG", "forceOfflineDevices: ++++++++++++++++++++++++++++ " + "001"+devices)


                val connectionsManager = AccountHelper.getInstance(HaloUtils.userId).connectionsManager
                val result = connectionsManager.haloPost(
                    url = "/api/v1/user/devices/force/offline",
                    body = body.toByteArray(Charsets.UTF_8)
                )
                // A non-zero code ends the call without a toast and without reloading the list.
                if (result.code != 0) return@launch

                Log.d(
                    "TAG",
                    "forceOfflineDevices: ++++++++++++++++++++++++++++ " + result.toString()+ "  "
                )
                //刷新列表
                withContext(Dispatchers.Main) {
                    // Called from Main, but getUserDevices starts its own IO coroutine, so this
                    // returns at once.
                    getUserDevices()
                }

            } catch (e: Exception) {
                e.printStackTrace()
                // The toast appears only when the request throws, not when the server returns an
                // error code.
                emitEffect {
                    DevicesEffect.ShowToast(LanguageUtils.getUiStringCommon(R.string.a_network_error))
                }
            }
        }
    }
}
