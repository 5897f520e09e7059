/*
 * Keeps a Compose-observable list of call participants in step with the media room and with device
 * data from the server. setParams seeds the list from the room's current members. It then hands
 * their ids to forceOfflineDevices, which posts them on an IO coroutine and tags matching members
 * with device type 3. Room events from EventBus arrive on the main thread and are acted on only
 * when the event's room matches the current call token's room: they refresh stream flags, remove
 * departed members and append joined ones. Registration happens in init and is undone in
 * onCleared.
 */
package com.im.halochat.ui.call.viewmodel

import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseViewModle
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import com.im.halochat.base.eventbus.Event
import com.im.halochat.base.eventbus.EventBusUtil
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.call.CallManager
import com.im.halochat.ui.call.MemberJoined
import com.im.halochat.ui.call.QuitMember
import com.im.halochat.ui.call.RoomEvent
import com.im.halochat.ui.call.UpdateCallState
import com.im.halochat.ui.call.mediaKit.QuickVOListener
import com.im.halochat.ui.compose.bean.UserDevices
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.quick.voice.api.StreamType
import java.lang.reflect.Type
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InviteMemberViewModel @Inject constructor(
) : BaseViewModle<CommonScreenAction, CommonScreenState, CommonScreenEffect>() {

    /**
     * Snapshot-state list backing memberList; changes are made by replacing elements with copies
     * so Compose observers recompose.
     */
    private val _memberList = mutableStateListOf<CallMember>()
    val memberList: List<CallMember> = _memberList

    init {
        // LoadData is mapped by onAction to the Loading state; setParams later moves the screen to
        // LoadEnd.
        sendAction(CommonScreenAction.LoadData)
        EventBusUtil.register(this)
    }

    override fun onCleared() {
        super.onCleared()
        EventBusUtil.unregister(this)
    }

    override fun onAction(action: CommonScreenAction, currentState: CommonScreenState?) {
        when (action) {
            CommonScreenAction.LoadData -> emitState { CommonScreenState.Loading }
            is CommonScreenAction.OnButtonClicked -> emitEffect {
                CommonScreenEffect.ShowToast(
                    LanguageUtils.getUiStringCommon(R.string.a_clicked, action.id)
                )
            }
        }
    }

    fun setParams(){
        // If the room info is null, members is empty, LoadEnd is still emitted and an empty id
        // list is posted.
        val allMembers = QuickVOListener.roomService.getRoomInfo()?.allMembers
        val members = allMembers?.map {
            CallMember(it.id, isTopScreen = it.isEnable(StreamType.Screen), micEnable = it.isEnable(StreamType.Microphone), videoEnable = it.isEnable(StreamType.Camera))
        } ?: emptyList()
        // addAll appends to whatever the list already holds rather than replacing it.
        _memberList.addAll(members)
        emitState { CommonScreenState.LoadEnd }
        // Null user ids are sent as empty strings, so the request keeps one entry per member.
        forceOfflineDevices(members.map { it.user_id ?: "" })
    }


    // Fetches the devices of the given ids and records the device type on matching members of device type 3
    fun forceOfflineDevices(devices :List<String>) {
        // Request body is a JSON object whose "list" key holds the id array, for example
        // {"list":["a","b"]}, sent as UTF-8 bytes.
        val map = mapOf("list" to devices)
        val content = GsonTools.toJson(map)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val accountHelper = AccountHelper.getInstance(HaloUtils.userId)
                val response = accountHelper.connectionsManager.haloPost(
                    "/api/v1/user/devices/media/list",
                    "",
                    content.toByteArray(Charsets.UTF_8)
                )
                // Only response code 0 is parsed; any other code, or a parse failure (logged and
                // turned into null), leaves the list unchanged.
                if (response.code == 0) {
                    val parsed: Any? = try {
                        val type: Type = object : TypeToken<CommonResult<UserDevices>>() {}.type
                        JSONUtil.toBean(response.data, type)
                    } catch (e: Exception) {
                        Log.e("GsonTools", "error-->" + e.message)
                        null
                    }
                    @Suppress("UNCHECKED_CAST")
                    val baseResp = parsed as CommonResult<UserDevices>?
                    val list = baseResp?.data?.list
                    list?.forEach {
                        if(it.device_type == 3){
                            // Members are matched on the composite key "userId.deviceId": a device
                            // entry with user_id 42 and device_id 7 matches a member whose user_id
                            // is "42.7". Entries with no match are skipped.
                            val indexOf = _memberList.indexOfFirst { member ->
                                member.user_id == "${it.user_id}.${it.device_id}"
                            }
                            if (indexOf >= 0) {
                                // Replacing the element with a copy, rather than mutating it, is
                                // what makes the state list notify observers.
                                _memberList[indexOf] = _memberList[indexOf].copy(device_type = it.device_type)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Network and parsing exceptions are printed and swallowed, so a failed lookup
                // never reaches the UI.
                e.printStackTrace()
            }
        }
    }

    /**
     * MAIN thread delivery means list changes made by these handlers happen on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Event<RoomEvent>) {
        when (event.eventName) {
            "call_callupdate" -> {
                Log.e("CallManager","CALL_CALLUPDATE")
                (event.data as UpdateCallState).apply {
                    // Updates for other rooms are ignored; flags are re-read from roomService
                    // instead of being taken from the event.
                    if (roomId == CallManager.getInstance().tokenBean?.room_id){
                        QuickVOListener.roomService.getRoomInfo()?.getMember(member.id)?.let {
                            val indexOf = _memberList.indexOfFirst { member -> member.user_id == it.id }
                            if (indexOf >= 0) {
                                _memberList[indexOf] = _memberList[indexOf].copy(isTopScreen = it.isEnable(
                                    StreamType.Screen),micEnable = it.isEnable(StreamType.Microphone),videoEnable = it.isEnable(StreamType.Camera))
                            }

                        }
                    }
                }
            }
            "call_quited" -> {
                Log.e("CallManager", "CALL_QUITED")
                (event.data as QuitMember).apply {
                    if (roomInfo.id == CallManager.getInstance().tokenBean?.room_id) {
                        // Every list entry whose id is in the quitting set is removed, including
                        // repeated entries.
                        val set = members.map { it.id }.toSet()
                        _memberList.removeAll { member ->
                            set.contains(member.user_id)
                        }
                    }
                }
            }
            "call_joined" -> {
                Log.e("CallManager", "CALL_JOINED")
                (event.data as MemberJoined).apply {
                    if (roomId == CallManager.getInstance().tokenBean?.room_id) {
                        val member = QuickVOListener.roomService.getRoomInfo()?.getMember(memberId)
                        member?.apply {
                            // The joined member is appended without checking whether its id is
                            // already present.
                            _memberList.add(CallMember(id, isTopScreen = isEnable(StreamType.Screen), micEnable = isEnable(StreamType.Microphone), videoEnable = isEnable(StreamType.Camera)))
                        }
                        // The device lookup runs for the joined id even when roomService returned
                        // no member for it.
                        forceOfflineDevices(mutableListOf(memberId))
                    }
                }
            }
        }
    }

}
