/*
 * Backs a contact screen that adds a user, deletes one, or edits their remark name. It keeps the
 * shown user and the two remark-name text fields in Compose state. setUserInfo seeds that state,
 * ends the loading state and then refreshes the user from the server on the IO dispatcher.
 * addContact saves the remark first and only then adds the contact, while deleteContact only
 * deletes. Each of these two operations reports its outcome through a Boolean callback on the Main
 * dispatcher, and after a successful add or delete it may pull the contact backup from the cloud.
 */
package com.im.halochat.ui.compose.user.viewmodel

import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.fenrovio.chat.wallet.sdk.model.CheckAccountBean
import com.fenrovio.chat.wallet.sdk.model.CloudBean
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseViewModle
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.repository.UserRepository
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.UserUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class AddContactsViewModel @Inject constructor() : BaseViewModle<CommonScreenAction, CommonScreenState, CommonScreenEffect>() {

    var needAdd :Boolean = false

    /**
     * Compose snapshot state, so composables that read userInfoBean recompose whenever setUserInfo
     * or the server refresh assigns it.
     */
    private val _userInfoBean = mutableStateOf<UserInfo?>(null)

    var userInfoBean : UserInfo?
        get() = _userInfoBean.value
        set(value) {
            _userInfoBean.value = value
        }

    private val _firstName = mutableStateOf(TextFieldValue(""))
    /**
     * Holds the remark first name being edited; setUserInfo overwrites it both when seeding and
     * again after the server refresh.
     */
    var firstName: TextFieldValue
        get() = _firstName.value
        set(value) {
            _firstName.value = value
        }

    private val _lastName = mutableStateOf(TextFieldValue(""))
    var lastName: TextFieldValue
        get() = _lastName.value
        set(value) {
            _lastName.value = value
        }

    /**
     * Starts the screen in Loading; it stays there until setUserInfo emits LoadEnd.
     */
    init {
        sendAction(CommonScreenAction.LoadData)
    }
    
    /**
     * LoadData only switches the state to Loading, and OnButtonClicked turns the action's id into
     * a toast effect through the string resource.
     */
    override fun onAction(action: CommonScreenAction, currentState: CommonScreenState?) {
        when (action) {
            CommonScreenAction.LoadData -> {
                emitState { CommonScreenState.Loading }
            }
            is CommonScreenAction.OnButtonClicked -> {
                emitEffect {
                    CommonScreenEffect.ShowToast(
                        LanguageUtils.getUiStringCommon(com.im.halochat.R.string.a_clicked,action.id)
                    )
                }
            }
        }
    }
    

    fun setUserInfo(userInfo: UserInfo?) {
        userInfoBean = userInfo
        // LoadEnd is emitted before the null check, so loading ends even for a null user or one
        // without an id.
        emitState { CommonScreenState.LoadEnd }
        // 备注名不为空时使用备注名，否则清空；随后从服务器刷新用户信息
        if (userInfo == null || userInfo.user_id.isNullOrEmpty()){
            return
        }

        // Missing remark parts become empty strings, so first "Ann" and last null give the fields
        // "Ann" and "".
        val _remark_first_name = userInfo.remark_first_name?:""
        val _remark_last_name = userInfo.remark_last_name?:""

        // When both remark parts are empty, the fields are cleared, which drops any text typed
        // into them earlier.
        if (_remark_first_name.length > 0 || _remark_last_name.length > 0) {
            firstName = TextFieldValue(_remark_first_name)  // 更新 firstName
            lastName = TextFieldValue(_remark_last_name)  // 更新 lastName
        } else {
            firstName = TextFieldValue("")
            lastName = TextFieldValue("")
        }
        // The network call runs on the IO dispatcher; the fields seeded above stay visible until
        // the response arrives.
        viewModelScope.launch(Dispatchers.IO) {
            val connectionsManager = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
            val resolveId = mutableListOf(userInfo.user_id ?: "")
            val response = connectionsManager.resolveUsersInfo(resolveId, false)
            // Only code 0 with a non-empty list changes anything; on any other result, the bean
            // and fields keep their seeded values.
            if (response.code == 0) {
                val list = response.data
                if (!list.isNullOrEmpty()) {
                    val data = list[0]
                    // copy keeps user_id and every field not listed here from the current bean; if
                    // userInfoBean is null at this point, it stays null.
                    userInfoBean = userInfoBean?.copy(
                        avatar = data.avatar,
                        avatar_color = data.avatar_color,
                        name = data.name,
                        remark_name = data.remark_name,
                        username = data.username,
                        first_name = data.first_name,
                        last_name = data.last_name,
                        remark_first_name = data.remark_first_name,
                        remark_last_name = data.remark_last_name,
                        have_user_key = data.have_user_key,
                        have_group_key = data.have_group_key
                    )

                    // Re-derives the fields from the refreshed bean with the same rule as the
                    // seeding step, so server remarks replace the local ones.
                    val _remark_first_name = userInfoBean?.remark_first_name?:""
                    val _remark_last_name = userInfoBean?.remark_last_name?:""
                    if (_remark_first_name.length > 0 || _remark_last_name.length > 0) {
                        firstName = TextFieldValue(_remark_first_name)  // 更新 firstName
                        lastName = TextFieldValue(_remark_last_name)  // 更新 lastName
                    } else {
                        firstName = TextFieldValue("")
                        lastName = TextFieldValue("")
                    }
                }
            }
        }
    }
    /**
     * An empty userId returns without invoking the callback. needAdd false means edit the remark
     * only, and true means add the contact, setting a remark first if one was typed.
     */
    fun addContact(needAdd: Boolean,userId:String,firstName: String,lastName: String, callback: (Boolean) -> Unit) {
        if (userId.isEmpty()) {
            return
        }
        viewModelScope.launch {
            try {
                //设置备注名
                if (!needAdd || (firstName.isNotBlank() || lastName.isNotBlank()) ) {
                    // The remark call runs whenever editing, or when adding with a non-blank name.
                    // For example, adding with both names blank skips it and goes straight to
                    // contactsAdd. Awaiting at once makes the steps run one after another.
                    val contactsRemark = async {
                        AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.contactsRemark(userId,firstName.trim(),lastName.trim())
                    }.await()
                    // A failed remark aborts only when editing. When adding, the failure is
                    // ignored and the add still proceeds.
                    if(contactsRemark.code != 0 && !needAdd!!){
                        withContext(Dispatchers.Main){
                            ToastUtil.show(contactsRemark.data)
                            callback.invoke(false)
                        }
                        return@launch
                    }else if(contactsRemark.code == 0){
                        //修改备注名称，刷新
                        val userInfo = UserInfo(
                            avatar = userInfoBean?.avatar,
                            avatar_color = userInfoBean?.avatar_color,
                            name = userInfoBean?.name,
                            remark_name = (firstName+" "+lastName).trim(),
                            user_id = userId,
                            first_name = userInfoBean?.first_name,
                            last_name = userInfoBean?.last_name,
                            remark_first_name = firstName.trim(),
                            remark_last_name = lastName.trim()
                        )
                        // 通知其他界面刷新好友缓存
                        UserRepository.notifyUserUpdatedRemark(userInfo)
                    }
                }
                // The edit-only path ends here with success, because a remark failure in that mode
                // has already returned false above.
                if (!needAdd) {
                    withContext(Dispatchers.Main){
                        callback.invoke(true)
                    }
                    return@launch
                }

                // Reached only when needAdd is true.
                val response = async {
                    AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.contactsAdd(userId)
                }.await()
                if (response.code == 0) {
                    // The backup sync runs only after a successful add, and its outcome never
                    // changes the callback result.
                    if(HaloUtils.isBackUpContacts!!){
                        val syncContacts = AccountHelper.getInstance(HaloUtils.getUserId())
                            .connectionsManager
                            .pullContactsFromCloud(LoginSdk.getInstance().contacts ?: "")
                        // The cloud sync is sent the contacts string held by LoginSdk, or an empty
                        // string when it has none.
                        if (syncContacts.code == 0) {
                            var res: CheckAccountBean? = null
                            // A parse failure is logged and leaves res null, so nothing is stored.
                            try {
                                val type = object : TypeToken<CheckAccountBean?>() {}.type
                                res = JSONUtil.toBean(syncContacts.data, type)
                            } catch (e: Exception) {
                                Log.e("GsonTools", "error-->" + e.message)
                            }
                            // Account info is rewritten only when the server reports a change. It
                            // pairs the current wallet account with the returned data.
                            if (res?.changed == true) {
                                LoginSdk.getInstance().putAccountInfo(
                                    GsonTools.toJson(
                                        CloudBean(
                                            LoginSdk.getInstance().walletAccount,
                                            res.data
                                        )
                                    )
                                )
                            }
                        }
                    }

                    withContext(Dispatchers.Main){
                        // The toast's name comes from userInfoBean, the user set through
                        // setUserInfo, not from the userId argument.
                        ToastUtil.show(LanguageUtils.getUiStringCommon(com.im.halochat.R.string.a_extracted_you_have_added_userutils_getdi,UserUtils.getDisPlayName(userInfoBean)))
                        callback.invoke(true)
                    }

                    return@launch
                }else{
                    // On a nonzero add code, the server's data text is shown as the error.
                    withContext(Dispatchers.Main){
                        ToastUtil.show(response.data)
                        callback.invoke(false)
                    }
                    return@launch
                }

            } catch (e: Exception) {
                // Any exception thrown by the remark, add or sync steps lands here and is reported
                // as a failure with its message.
                e.printStackTrace()
                withContext(Dispatchers.Main){
                    ToastUtil.show(e.message.toString())
                    callback.invoke(false)
                }
            }


        }
    }

    //删除好友
    fun deleteContact(userId: String,callback: (Boolean) -> Unit) {
        // An empty userId returns without invoking the callback.
        if (userId.isEmpty()) {
            return
        }
        viewModelScope.launch {
            try {
                // Awaiting at once keeps the delete and the following sync in order.
                val contactsBlock = async {
                    AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.contactsDelete(userId)
                }.await()
                // A nonzero code shows the server message and invokes the callback with false.
                if( contactsBlock.code == 0) {
                    // The same backup sync as after adding. It runs only after a successful
                    // delete, and sync problems do not change the callback result.
                    if (HaloUtils.isBackUpContacts!!) {
                        val syncContacts = AccountHelper.getInstance(HaloUtils.getUserId())
                            .connectionsManager
                            .pullContactsFromCloud(
                                LoginSdk.getInstance().contacts ?: ""
                            )
                        // A nonzero sync code skips the update silently, and the delete is still
                        // reported as successful.
                        if (syncContacts.code == 0) {
                            var res: CheckAccountBean? = null
                            // A parse failure is logged and leaves res null, so the stored account
                            // info stays unchanged.
                            try {
                                val type = object : TypeToken<CheckAccountBean?>() {}.type
                                res = JSONUtil.toBean(syncContacts.data, type)
                            } catch (e: Exception) {
                                Log.e("GsonTools", "error-->" + e.message)
                            }
                            // The account info is replaced with the wallet account and the
                            // returned data only when the server marks the backup as changed.
                            if (res?.changed == true) {
                                LoginSdk.getInstance().putAccountInfo(
                                    GsonTools.toJson(
                                        CloudBean(
                                            LoginSdk.getInstance().walletAccount,
                                            res.data
                                        )
                                    )
                                )
                            }
                        }
                    }

                    // Success is reported after the optional sync has finished, whether or not the
                    // sync itself worked.
                    withContext(Dispatchers.Main){
                        callback.invoke(true)
                    }
                } else {
                    withContext(Dispatchers.Main){
                        ToastUtil.show(contactsBlock.data)
                        callback.invoke(false)
                    }
                }
            } catch (e: Exception) {
                // Exceptions from the delete or the sync end here: the message is shown and false
                // is passed back.
                e.printStackTrace()
                withContext(Dispatchers.Main){
                    ToastUtil.show(e.message.toString())
                    callback.invoke(false)
                }
            }

        }
    }
}
