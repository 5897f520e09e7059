/*
 * Holds the contact list shown in the UI, grouped into letter sections. On construction it
 * subscribes to ContactsRepository events and reloads on each ContactsChange. queryContract reads
 * all local contacts on the single dispatcher, parses the JSON result and passes it to
 * dataClassification, which builds the sections and publishes them on the main thread.
 * deleteContact removes a contact remotely, optionally refreshes the cloud backup, then prunes the
 * same state list on the main thread.
 */
package com.im.halochat.ui.compose.user.viewmodel

import android.content.Context
import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.fenrovio.chat.wallet.sdk.model.CheckAccountBean
import com.fenrovio.chat.wallet.sdk.model.CloudBean
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseViewModelV2
import com.im.halochat.base.IUiIntent
import com.im.halochat.base.NoState
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.message.bean.ContractUserBean
import com.im.halochat.ui.compose.message.bean.SearchLocalBean
import com.im.halochat.ui.compose.message.bean.SearchLocalUserInfoBean
import com.im.halochat.ui.compose.message.bean.SearchUserInfoBean
import com.im.halochat.ui.compose.repository.ContactsEvent
import com.im.halochat.ui.compose.repository.ContactsRepository
import com.im.halochat.utils.Constance
import com.im.halochat.utils.CoroutineThreadUtils
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LoadingUtils
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ContactsViewModel : BaseViewModelV2<IUiIntent, NoState>() {
    override fun initUIState(): NoState {
        return NoState(true)
    }

    init {

        // This collection lives as long as viewModelScope; AsyncContacts events are received but
        // do nothing.
        viewModelScope.launch {
            ContactsRepository.events.collect {
                when (it) {
                    is ContactsEvent.AsyncContacts -> {

                    }

                    is ContactsEvent.ContactsChange -> {
                        queryContract()
                    }
                }
            }
        }
    }

    /**
     * Compose observes this snapshot list, and every mutation of it in this class runs on
     * Dispatchers.Main.
     */
    private val _contractList = mutableStateListOf<ContractUserBean>()

    /**
     * Read-only view of the same list for the UI.
     */
    val contractList: List<ContractUserBean> = _contractList


    fun queryContract() {
        viewModelScope.launch(CoroutineThreadUtils.singleDispatcher) {
            val contractBeans = ArrayList<SearchUserInfoBean>()
            // An empty key asks for all local contacts. A nonzero code or a parse failure leaves
            // contractBeans empty.
            val result = AccountHelper.getInstance(HaloUtils.getUserId())
                .connectionsManager.contactsSearchByKeyInLocal("")
            if (result.code == 0) {
                val searchLocalBean = try {
                    val type = object : TypeToken<SearchLocalBean<SearchLocalUserInfoBean>>() {}.type
                    JSONUtil.toBean(result.data, type) as SearchLocalBean<SearchLocalUserInfoBean>?
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->${e.message}")
                    null
                }
                // A null or empty users array adds nothing.
                searchLocalBean?.users?.takeIf { it.isNotEmpty() }?.let { item ->
                    contractBeans.addAll(item.map { it.toSearchUserInfoBean() })
                }
            }
            // An empty list also reaches dataClassification, which returns early and leaves the
            // current sections as they are.
            dataClassification(contractBeans)

        }


    }

    /**
     * Groups users by firstLetter, sorts the keys, and gives each single uppercase A–Z key its own
     * section. All other keys are merged into one "#" section appended last. For example, keys
     * "B", "a", "A", "1" sort to "1", "A", "B", "a", giving sections A, B, then # holding the "1"
     * and "a" users in that order.
     */
    private fun dataClassification(list: List<SearchUserInfoBean>) {
        val map = mutableListOf<ContractUserBean>()
        val list1 = list.toList()

        if (list1.isEmpty()) {
            return
        }

        val groupedBySortPrefix: Map<String, List<SearchUserInfoBean>> =
            list1.groupBy { it.firstLetter }

        val otherList = ArrayList<SearchUserInfoBean>()


        // 获取排序后的前缀
        val sortedPrefixes = groupedBySortPrefix.keys.sorted()

        // 遍历排序后的前缀，非大写字母前缀的 bean 归入 "#" 分组
        sortedPrefixes.forEach { prefix ->
            if (isUppercaseLetter(prefix)) {
                val sortedList = ArrayList<SearchUserInfoBean>()
                val beansWithPrefix = groupedBySortPrefix[prefix] // 获取相同前缀的 bean
                beansWithPrefix?.let(sortedList::addAll)
                map.add(ContractUserBean(prefix, sortedList))
            } else {
                groupedBySortPrefix[prefix]?.let(otherList::addAll)
            }
        }
        if (otherList.isNotEmpty()) {
            map.add(ContractUserBean("#", ArrayList(otherList)))
        }
        LogUtil.d("MessageManager---size---", "========${map.size}=======", true)
        // Clear followed by addAll replaces the sections in one main-thread block.
        viewModelScope.launch(Dispatchers.Main) {
            _contractList.clear()
            _contractList.addAll(map)
        }
    }

    private fun isUppercaseLetter(c: String): Boolean {
        // Matches exactly one character, so "a", "AB" or "" go to "#".
        return c.matches(Regex("[A-Z]"))
    }

    fun deleteContact(context: Context, bean: SearchUserInfoBean?) {
        val contactsId = bean?.userId
        // A null bean or blank id returns before the loading indicator is shown.
        if (contactsId.isNullOrEmpty()) return
        LoadingUtils.getInstance().showLoading()
        viewModelScope.launch(CoroutineThreadUtils.singleDispatcher) {
            try {
                // async followed at once by await behaves like a direct call on the same
                // dispatcher.
                val result = async {
                    AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
                        .contactsDelete(contactsId)
                }.await()
                LoadingUtils.getInstance().dismissLoading()
                // A failed delete returns quietly; the loading indicator is already dismissed and
                // the list is unchanged.
                if (result.code != 0) {
                    return@launch
                }

                // With backup on, the stored contacts string (or "" if null) is pulled from the
                // cloud. If the parsed result reports changed, the wallet account and the new data
                // are saved as account info and uploaded under the app name, with an empty
                // completion callback.
                if (HaloUtils.isBackUpContacts) {
                    val changeBean = AccountHelper.getInstance(HaloUtils.getUserId())
                        .connectionsManager
                        .pullContactsFromCloud(
                            LoginSdk.getInstance().contacts ?: ""
                        )
                    if (changeBean.code == 0) {
                        val checkAccountBean = try {
                            val type = object : TypeToken<CheckAccountBean>() {}.type
                            JSONUtil.toBean(changeBean.data, type) as CheckAccountBean?
                        } catch (e: Exception) {
                            Log.e("GsonTools", "error-->${e.message}")
                            null
                        }
                        if (checkAccountBean != null && checkAccountBean.changed == true) {
                            val account = LoginSdk.getInstance().walletAccount
                            LoginSdk.getInstance().putAccountInfo(
                                GsonTools.toJson(
                                    CloudBean(
                                        account,
                                        checkAccountBean.data
                                    )
                                )
                            )

                            LoginSdk.getInstance().uploadDriveData(
                                Constance.context,
                                LanguageUtils.getUiStringCommon(R.string.app_name)
                            ) {
                            }


                        }
                    }
                }

                withContext(Dispatchers.Main) {
                    // Drops the deleted user from every section, then removes sections left empty;
                    // a "C" section holding only that user disappears.
                    _contractList.replaceAll {
                        it.copy(users = it.users.filter { user ->
                            user.userId != contactsId
                        }.toMutableList())

                    }
                    _contractList.removeAll {
                        it.users.isEmpty()
                    }
                    // The remark names are cleared on the caller's bean object itself.
                    bean?.remark_last_name = ""
                    bean?.remark_first_name = ""
                }

            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    LoadingUtils.getInstance().dismissLoading()
                    ToastUtil.show(e.message.toString())
                }

            }

        }


    }

    /**
     * No intents are handled by this view model.
     */
    override fun handIntent(it: IUiIntent) {

    }
}
