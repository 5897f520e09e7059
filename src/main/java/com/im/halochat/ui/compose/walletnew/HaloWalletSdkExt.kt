/*
 * Runs wallet operations only after a password is settled, and keeps the local wallet record
 * merged with a cloud drive copy. Create, import, chain update and signing go through
 * isNeedInputPass, which uses checkPasswordShowDialog either to verify a cached password or to
 * show a dialog for setting a new security code; the SDK call then runs in a GlobalScope coroutine
 * with the caller's callback passed straight through. Deletions save the local record, unbind
 * trending and IM addresses, reset the current ids and then start syncWithMerge for backed-up
 * wallets. syncWithMerge and pullWalletData sign in to the drive through checkDriveDataSync and
 * hand its data to mergeWalletFromCloud, which applies whichever side pullWalletFromCloud reports
 * as changed.
 */
package com.im.halochat.ui.compose.walletnew

import android.util.Log
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.LogUtils
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.fenrovio.chat.wallet.sdk.model.AccountBean
import com.fenrovio.chat.wallet.sdk.model.CheckWalletBean
import com.fenrovio.chat.wallet.sdk.model.CloudBean
import com.fenrovio.chat.wallet.sdk.model.SeriesWalletsBean
import com.fenrovio.chat.wallet.sdk.model.SubAccountBean
import com.fenrovio.chat.wallet.sdk.model.WalletAccountBean
import com.fenrovio.chat.wallet.sdk.utils.NetTimeUtilWallet
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.compose.walletnew.common.PasswordContentDialog
import com.im.halochat.ui.compose.walletnew.security.SetSecurityCodeDialogScreen
import com.im.halochat.ui.dialog.HaloBottomWalletDialog
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LoadingUtils
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.NetTimeUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

object HaloWalletSdkExt {
    private const val TAG = "HaloWalletSdkExt"
    /**
     * Holds the set-security-code dialog last shown by checkPasswordShowDialog; it is dismissed
     * before a new one is shown, so only one stays open.
     */
    var userInputPass: HaloBottomWalletDialog? = null
    /**
     * Holds the password entry dialog last shown by isNeedInputPass; it is dismissed the same way
     * before a replacement is shown.
     */
    var userPassDialog: HaloBottomWalletDialog? = null


    /**
     * Writes the wallet as a CloudBean JSON into LoginSdk's account info. The contacts are read
     * back from LoginSdk on each call, so they are kept and only the wallet part is replaced.
     */
    internal fun updateLocalWalletInfo(wallet: WalletAccountBean?) {
        //更新本地钱包cloud数据
        LoginSdk.getInstance().putAccountInfo(
            GsonTools.toJson(
                CloudBean(
                    wallet,
                    LoginSdk.getInstance().contacts
                )
            )
        )
    }


    /**
     * 已备份钱包时，在后台与云盘数据同步合并
     */
    fun launchSyncWithMergeToast(
        wallet: WalletAccountBean,
        deleteWalletId: MutableList<String> = mutableListOf<String>(),
        deleteAccountId: MutableList<String> = mutableListOf<String>()
    ) {
        // 是否备份钱包
        if (!HaloUtils.isBackUpWallet()){
            // A wallet that is not backed up skips the cloud merge; the local record the caller
            // already saved stays as it is.
            return
        }
        // The Boolean from syncWithMerge is dropped and the caller returns at once; the merge
        // needs a showing FragmentActivity, or it ends with false.
        GlobalScope.launch(Dispatchers.IO) {
            syncWithMerge(wallet, deleteWalletId, deleteAccountId)
        }
    }

    /**
     * 需要输入密码
     */
    fun isNeedInputPass(
        password: String = "",
        updatePwdCallback: ((isUpdate: Boolean) -> Unit)? = null,
        callBack: (String) -> Unit
    ) {
        // False also comes from checkWithCloudWallet when the code was already changed in the
        // cloud. In that case the user types the existing code, and each entry is checked with the
        // SDK's checkPassword before onConfirm passes it on.
        checkPasswordShowDialog(password, updatePwdCallback) { isTrue, pwd ->
            if (isTrue) {
                callBack.invoke(pwd)
            } else {
                userPassDialog?.dismiss()
                val passWalletDialog = HaloBottomWalletDialog(Color.Transparent) { dismiss ->
                    PasswordContentDialog(
                        onDismissRequest = {
                            dismiss()
                        },
                        onConfirm = { pwd->
                            dismiss()
                            callBack.invoke(pwd)
                        },
                        passwordValidator = {
                            HaloWalletSdk.getInstance().checkPassword(it)
                        }
                    )
                }
                // The cast requires the currently shown activity to be a FragmentActivity; a null
                // or other activity throws here.
                passWalletDialog.show(
                    (ActivityTaskManager.getInstance().currentShowActivity as FragmentActivity).supportFragmentManager,
                    "userInput"
                )
                userPassDialog = passWalletDialog
            }
        }
    }

    /**
     * 创建钱包
     */
    fun createWallet(
        password: String,
        updatePwdCallback: ((isUpdate: Boolean) -> Unit)? = null,
        callback: (AccountBean?) -> Unit
    ) {
        // This method and the wrappers below share one shape: the password is resolved first, then
        // the SDK call runs in GlobalScope.launch on the default dispatcher, and the callback is
        // handed to the SDK unchanged.
        isNeedInputPass(password, updatePwdCallback) { pPassword ->
            // 耗时操作放在线程.
            GlobalScope.launch {
                HaloWalletSdk.getInstance().createWallet(pPassword, callback)
            }
        }
    }

    /**
     * 创建子账户
     */
    fun createAccount(
        walletId: String,
        mnemonic: String,
        password: String,
        updatePwdCallback: ((isUpdate: Boolean) -> Unit)? = null,
        callback: (SubAccountBean?) -> Unit
    ) {
        isNeedInputPass(password, updatePwdCallback) { pPassword ->
            // 耗时操作放在线程.
            GlobalScope.launch {
                HaloWalletSdk.getInstance().createAccount(walletId, mnemonic, pPassword, callback)
            }
        }

    }

    /**
     * 更新子账户链
     */
    fun updateAccountChain(
        pwd: String,
        accountId: String,
        chainType: String,
        updatePwdCallback: ((isUpdate: Boolean) -> Unit)? = null,
        callback: (Boolean) -> Unit
    ) {
        isNeedInputPass(pwd, updatePwdCallback) { password ->
            // 耗时操作放在线程.
            GlobalScope.launch {
                // The SDK call takes chainType before accountId, the reverse of this method's
                // parameter order.
                HaloWalletSdk.getInstance().updateAccountChain(password, chainType, accountId, callback)
            }
        }
    }

    /**
     * 导入助记词钱包
     */
    fun importWalletMnemonic(
        mnemonic: String,
        password: String,
        updatePwdCallback: ((isUpdate: Boolean) -> Unit)? = null,
        callback: (WalletAccountBean?) -> Unit
    ) {
        isNeedInputPass(password, updatePwdCallback) { pPassword ->
            // 耗时操作放在线程.
            GlobalScope.launch {
                HaloWalletSdk.getInstance().importWalletMnemonic(mnemonic, pPassword, callback)
            }
        }
    }

    /**
     * 导入私钥钱包
     */
    fun importWalletPrivateKey(
        privateKey: String,
        password: String,
        chainType: String,
        updatePwdCallback: ((isUpdate: Boolean) -> Unit)? = null,
        callback: (WalletAccountBean?) -> Unit
    ) {
        isNeedInputPass(password, updatePwdCallback) { pPassword ->
            // 耗时操作放在线程.
            GlobalScope.launch {
                HaloWalletSdk.getInstance().importWalletPrivateKey(privateKey, pPassword, chainType, callback)
            }
        }
    }


    /**
     * Encrypts message with the current user's own public key, exported as PEM by the connections
     * manager. An empty string is returned when either the export or the encryption fails, so
     * callers get the same value for both cases.
     */
    suspend fun imEncrypt(message: String): String {
        Log.e("HaloWalletSdkExt", "imEncrypt-->length=${message.length}")
        val result =
            AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.exportPublicKeyPem()
        if (!result.isSuccess) {
            return ""
        }
        val resultEnc =
            AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.pkeEncrypt(
                result.data,
                message
            )
        if (resultEnc.isSuccess) {
            Log.e("HaloWalletSdkExt", "imEncrypt-->${resultEnc.data}")
            return resultEnc.data
        } else {
            return ""
        }

    }

    /**
     * 交易签名
     */
    fun signTransaction(
        chainType: String,
        accountId: String,
        pwd: String,
        transaction: String,
        updatePwdCallback: ((isUpdate: Boolean) -> Unit)? = null,
        callBack: (String) -> Unit
    ) {
        // The signed result string from the SDK reaches callBack directly.
        isNeedInputPass(pwd, updatePwdCallback) { password ->
            GlobalScope.launch {
                HaloWalletSdk.getInstance().signTransaction(chainType, accountId, password, transaction, callBack)
            }
        }
    }

    /**
     * 删除钱包
     */
    suspend fun deleteWallet(accountId: String): Boolean {
        // A null result from the SDK means nothing was removed, and false is returned before any
        // local state changes.
        val wallet =
            HaloWalletSdk.getInstance().deleteWallet(accountId) ?: return false
        // The removed account's derived wallets are looked up after the SDK delete. If the list no
        // longer holds that id, account is null and the trending and IM unbinding below does
        // nothing.
        val accounts = HaloWalletSdk.getInstance().walletListAccount
        val account = accounts?.firstOrNull { it.id == accountId }
        // Stamping t with network time marks this record as the newest edit before it is saved and
        // merged.
        wallet.t = NetTimeUtilWallet.currentTimeMillis()
        // 更新钱包数据
        updateLocalWalletInfo(wallet)
        // 移除钱包下所有派生钱包的trending 和 im 服务器绑定
        account?.derivedWallets?.forEach { cc ->
            Log.e("HaloWalletSdkExt", "delete trending and im server -->${cc.seriesWallets}")
            HaloWalletSdk.getInstance().removeTrending(cc.id)
            removeImWallet(cc.seriesWallets)
        }
        // 如果删除的是当前钱包  更新一下默认钱包id 和 默认账户id
        if (HaloWalletSdk.getInstance().currentWalletId == accountId) {
            // The replacement default comes from the SDK after the deletion; if it is null, both
            // current ids become empty strings.
            val newDefaultAccount = HaloWalletSdk.getInstance().defaultAccount
            HaloWalletSdk.getInstance().updateCurrentWalletId(newDefaultAccount?.id ?: "")
            HaloWalletSdk.getInstance()
                .updateCurrentAccountId((newDefaultAccount?.derivedWallets?.firstOrNull()?.id?:""))
        }
        // 同步云盘数据
        launchSyncWithMergeToast(wallet, deleteWalletId = mutableListOf(accountId))
        return true
    }

    /**
     * 删除账户
     */
    suspend fun deleteAccount(accountId: String, subaccountId: String): Boolean {

        // A null result means the sub-account was not removed, and false is returned with no other
        // change.
        val account = HaloWalletSdk.getInstance().deleteAccount(accountId, subaccountId)
            ?: return false

        account.t = NetTimeUtil.currentTimeMillis()
        // 更新钱包数据
        updateLocalWalletInfo(account)
        LogUtils.e("deleteAccount getCurrentAccountId:" + HaloWalletSdk.getInstance().currentAccountId)
        //立即清空trending
        HaloWalletSdk.getInstance().removeTrending(subaccountId)
        // The parent and sub-account are looked up after the delete, to find which chain addresses
        // to unbind; a missing entry leaves nothing to remove.
        val accounts = HaloWalletSdk.getInstance().walletListAccount
        val parentAccount: AccountBean? = accounts?.firstOrNull { it.id == accountId }
        val subAccount = parentAccount?.derivedWallets?.firstOrNull { it.id == subaccountId }
        // 移除派生钱包下所有链的 im 服务器绑定
        removeImWallet(subAccount?.seriesWallets)

        // The ids are reset only when the deleted sub-account was the current one. They become the
        // new default wallet and its first derived wallet, or empty strings.
        if (HaloWalletSdk.getInstance().currentAccountId == subaccountId) {
            //更新一下默认钱包id 和 默认账户id
            val newDefaultAccount = HaloWalletSdk.getInstance().defaultAccount
            HaloWalletSdk.getInstance().updateCurrentWalletId(newDefaultAccount?.id ?: "")
            HaloWalletSdk.getInstance()
                .updateCurrentAccountId(newDefaultAccount?.derivedWallets?.firstOrNull()?.id?:"")
            LogUtils.e("deleteAccount getCurrentAccountId:" + HaloWalletSdk.getInstance().currentAccountId+"  walletId:"+ HaloWalletSdk.getInstance().currentWalletId)
        }
        // 同步云盘数据
        launchSyncWithMergeToast(account, deleteAccountId = mutableListOf(subaccountId))
        return true
    }


    /**
     * 检测密码和展示密码弹窗的方法
     */
    private fun checkPasswordShowDialog(
        password: String,
        updatePwdCallback: ((isUpdate: Boolean) -> Unit)? = null,
        callback: (Boolean, pwd: String) -> Unit
    ) {
        // The default account's mnemonic serves as the check value for a cached password in the
        // else branch.
        val walletAccount = HaloWalletSdk.getInstance().walletAccount
        val subAccount = walletAccount?.accounts?.firstOrNull { it.isDefault }

        // A wallet whose isChange is false gets the set-security-code dialog. A changed wallet, or
        // no wallet data at all, falls to the cached-password check.
        if (walletAccount != null && !walletAccount.isChange) {
            val activity = ActivityTaskManager.getInstance().currentShowActivity as FragmentActivity
            userInputPass?.dismiss()
            val passWalletDialog = HaloBottomWalletDialog(Color.Transparent) { dismiss ->
                SetSecurityCodeDialogScreen(
                    { dismiss() },
                    { pwd ->
                        val localWallet = HaloWalletSdk.getInstance().walletAccount
                        // If the wallet is gone when the code is entered, only updatePwdCallback
                        // hears false and callback is never invoked.
                        if (localWallet == null) {
                            updatePwdCallback?.invoke(false)
                            dismiss()
                        } else {
                            // The loading indicator shown here is dismissed in
                            // checkWithCloudWallet when the cloud reports an already changed code.
                            LoadingUtils.getInstance().showLoading(false)
                            // 耗时操作放在线程.
                            GlobalScope.launch {
                                checkWithCloudWallet(
                                    localWallet,
                                    pwd,
                                    dismiss,
                                    updatePwdCallback,
                                    callback
                                )
                            }
                        }
                    },
                )
            }
            passWalletDialog.show(
                activity.supportFragmentManager,
                "set pass"
            )
            userInputPass = passWalletDialog
        } else {//如果已经修改了密码或未获取到钱包数据使用缓存的密码
            // 再解一下是否正确
            val check = HaloWalletSdk.getInstance()
                .decrypt(password, subAccount?.mnemonic ?: "").isNotEmpty()
            if (!check) {
                callback.invoke(false, "")
            } else {//解出值了，说明密码正确
                callback.invoke(true, password)
            }
        }
    }

    /**
     * Checks the new security code against the cloud copy before it is set. A backed-up wallet
     * first merges the cloud data; if the code was already changed there, no new code is set and
     * callback gets false, so the caller asks for the changed code instead. Otherwise the
     * accounts are re-encrypted with pwd.
     */
    private suspend fun checkWithCloudWallet(
        localWallet: WalletAccountBean,
        pwd: String,
        dismiss: () -> Unit,
        updatePwdCallback: ((isUpdate: Boolean) -> Unit)?,
        callback: (Boolean, pwd: String) -> Unit
    ) {
        var wallet = localWallet
        if (HaloUtils.isBackUpWallet()) {
            // pullWalletData suspends until the drive sign-in and merge finish, so the
            // walletAccount read next reflects any cloud data.
            pullWalletData()
            wallet = HaloWalletSdk.getInstance().walletAccount ?: localWallet
            if (wallet.isChange) {
                // The dialog and loading work is switched to Main because this runs on
                // GlobalScope's default dispatcher.
                withContext(Dispatchers.Main) {
                    LoadingUtils.getInstance().dismissLoading()
                    dismiss()
                    callback.invoke(false, "")
                }
                return
            }
        }
        reencryptWalletAccount(wallet, pwd, dismiss, updatePwdCallback, callback)
    }

    /**
     * 合并云盘钱包数据到本地钱包数据
     * @param cloudBean 云盘钱包数据
     * @param localData 本地保存的最新数据
     * @param passwordForLocalChange 如果当前是本地修改了,需要传递验证后的密码
     * @param currentWalletForCloud 如果当前是云盘修改了,需要传递本地最新的数据
     * @return Boolean 合并结果 true：成功  false：失败
     */
    internal suspend fun mergeWalletFromCloud(
        cloudBean: CloudBean?,
        localData: String?,
        passwordForLocalChange: String?,
        currentWalletForCloud: WalletAccountBean?,
    ): Boolean {
        // An old-format backup is migrated first. A missing backup becomes "", so cloudWallet is
        // null and only the version log is affected.
        val backUpJson = checkWalletVersion(cloudBean?.wallet?.backupCloudData ?: "")
        val cloudWallet = GsonTools.parseResponseBean2<WalletAccountBean>(backUpJson)
        LogUtil.e(
            TAG, "mergeWalletFromCloud: backUpBean edit version-->" + cloudWallet?.edited_version,
            true
        )
        // pullWalletFromCloud compares the cloud backup with the local summary and returns a
        // CheckWalletBean JSON that says which side changed. A non-zero code returns false before
        // anything is written.
        val resWallet = AccountHelper.getInstance(HaloUtils.getUserId())
            .connectionsManager.pullWalletFromCloud(
                backUpJson,
                localData ?: ""
            )
        LogUtil.e(TAG, "mergeWalletFromCloud: resWallet-->" + resWallet, true)
        if (resWallet.code != 0) {
            LogUtil.e(
                TAG,
                "mergeWalletFromCloud: pullWalletFromCloud failed with code: ${resWallet.code}",
                true
            )
            return false
        }

        val checkWallet = GsonTools.parseResponseBean2<CheckWalletBean>(resWallet.data)
        LogUtil.e(
            TAG,
            "合并本地-->${checkWallet?.local_changed}---->${checkWallet?.cloud_changed}",
            true
        )
        var localWallet: WalletAccountBean? = null
        // 本地数据更改后，需要覆盖本地数据
        if (checkWallet?.local_changed == true && checkWallet.local_data != null) {
            LogUtil.e(TAG, "mergeWalletFromCloud: Local data changed", true)
            localWallet = GsonTools.parseResponseBean2<WalletAccountBean>(checkWallet.local_data)

            // 如果是本地数据更改，需要设置一下密码。
            localWallet?.apply {
                // pullWalletData passes "", which is non-null and passes the check below.
                // syncWithMerge may pass null, and with isChange false that returns false.
                password = passwordForLocalChange
            }

            if (localWallet?.isChange == true || localWallet?.password != null) {
                updateLocalWalletInfo(localWallet)
            } else {
                LogUtil.e(TAG, "mergeWalletFromCloud: Local data validation failed", true)
                return false
            }
        }

        // 云盘数据更改后，需要覆盖云盘数据
        if (checkWallet?.cloud_changed == true && checkWallet.cloud_data != null) {
            LogUtil.e(TAG, "mergeWalletFromCloud: Cloud data changed", true)

            // 现在的数据基于 localWallet 更新
            val walletForCloud = localWallet ?: currentWalletForCloud
            if (walletForCloud == null) {
                LogUtil.e(TAG, "mergeWalletFromCloud: walletForCloud is null", true)
                return false
            }
            walletForCloud.t = NetTimeUtil.currentTimeMillis()
            LogUtil.e(TAG, "cloud data-->" + checkWallet.cloud_data, true)
            walletForCloud.backupCloudData = checkWallet.cloud_data
            // After the code has been changed, the password is cleared to "". Otherwise the cloud
            // copy's password is carried over, and a null value there fails the check below.
            walletForCloud.password =
                if (walletForCloud.isChange) "" else cloudBean?.wallet?.password


            if (walletForCloud.isChange || walletForCloud.password != null) {
                // 更新本地数据
                val parcWallet = GsonTools.parseResponseBean2<WalletAccountBean>(
                    checkWallet.cloud_data
                ) ?: return false
                // The stored CloudBean is read back so its other fields stay, and only its wallet
                // is swapped for walletForCloud before upload.
                val card = GsonTools.parseResponseBean2<CloudBean>(
                    LoginSdk.getInstance().accountInfo
                )
                card?.wallet = walletForCloud

                // The upload result decides everything after it; on false, no version is set and
                // the local record is not updated.
                val result = HaloWalletSdk.getInstance()
                    .sync(GsonTools.toJson(card))

                LogUtil.e(TAG, "sync result --> " + result, true)

                if (!result) return false
                // 设置云盘数据版本
                val versionResult = AccountHelper.getInstance(HaloUtils.getUserId())
                    .connectionsManager.setCloudWalletVersion(parcWallet.edited_version)
                LogUtil.e(
                    TAG,
                    "set edit result --> " + versionResult + "---->" + parcWallet.edited_version,
                    true
                )
                if (!versionResult.isSuccess) return false
                walletForCloud.edited_version = parcWallet.edited_version
                updateLocalWalletInfo(walletForCloud)
            } else {
                LogUtil.e(TAG, "mergeWalletFromCloud: Cloud data validation failed", true)
                return false
            }

        }
        // True is also returned when neither side reported a change.
        return true
    }


    /**
     * 云盘同步合并
     * @param newWalletData 需要更新到本地/云盘的钱包数据
     * @param deleteWalletId 需要删除的钱包id，云端同步时需要用，不传就是空
     */
    internal suspend fun syncWithMerge(
        newWalletData: WalletAccountBean?,
        deleteWalletId: MutableList<String>? = mutableListOf<String>(),
        deleteAccountId: MutableList<String>? = mutableListOf<String>(),
    ): Boolean = suspendCancellableCoroutine {
        // Without a shown FragmentActivity the coroutine resumes with false at once and no drive
        // sign-in starts.
        val currentShowActivity = ActivityTaskManager.getInstance().currentShowActivity as FragmentActivity?
            ?: run {
                LogUtil.e(TAG, "syncWithMerge: No activity available", true)
                it.resume(false) {}
                return@suspendCancellableCoroutine
            }
        /**
         * 登录云盘sdk
         * 在需要验证登录或者其他情况下使用
         */
        LoginSdk.getInstance().checkDriveDataSync(
            currentShowActivity,
            LanguageUtils.getUiStringCommon(R.string.app_name),
        ) { status, cloudBean ->
            LogUtil.e(TAG, "drive login status: " + status, true)
            LogUtil.e(TAG, "syncDriveBackUp: cloudBean-->" + cloudBean?.device_info, true)
            // The merge's Boolean is not passed on; the coroutine resumes with true once the merge
            // and the toast check return.
            GlobalScope.launch {
                val localData = HaloWalletSdk.getInstance().walletListAccount
                val passwordCache = newWalletData?.password
                // 以本地数据为准,如果新钱包的isChange为true,说明当前钱包数据是本地修改的，需要使用本地数据进行备份
                val walletForCloud =
                    if (newWalletData?.isChange == true) newWalletData else null
                // 准备待删除的钱包id列表
                val deleteWalletIdList = deleteWalletId ?: ArrayList()
                //过滤一下id为空或者null 情况
                val filterWalletIdList = deleteWalletIdList.filter { it.isNullOrEmpty().not() }
                // 准备待删除的账户id列表
                val deleteAccountIdList = deleteAccountId ?: ArrayList()
                //过滤一下id为空或者null 情况
                val filterAccountIdList = deleteAccountIdList.filter { it.isNullOrEmpty().not() }

                // The summary drops deleted wallets and deleted sub-accounts and keeps only name,
                // id and chain. For example, wallets A with sub-accounts a1 and a2, and B, with
                // deleteWalletId [B] and deleteAccountId [a2], give A holding only a1. Null fields
                // become "".
                val localList = localData?.filter {
                    !filterWalletIdList.any { id -> id == it.id }
                }?.map {
                    SimpleWalletAccountBean(it.name ?: "",
                        it.id ?: "",
                        it.derivedWallets?.filter { subA ->
                            !filterAccountIdList.any { id -> id == subA.id }
                        }?.map { sub ->
                            SimpleSubAccountBean(
                                sub.chainType ?: "",
                                sub.name ?: "",
                                sub.id ?: ""
                            )
                        })
                } ?: arrayListOf()
                //0:本地钱包有改动，使用本地的备份到云端，
                // 1:云端钱包有改动，使用云端的备份到本地，
                // 2:操作冲突，限制本地和子账户不能删除或者重命名，
                // 3:云端钱包也是备份到当前云盘的，灰色显示，不能做处理
                val currentLocalData =
                    SimpleWalletBeanList(localList, HaloWalletSdk.getInstance().currentWalletId)

                LogUtil.e(
                    TAG,
                    "syncDriveBackUp todo: presentLocalData -> " + GsonTools.toJson(currentLocalData),
                    true
                )
                // 调用合并逻辑
                mergeWalletFromCloud(
                    cloudBean,
                    GsonTools.toJson(currentLocalData),
                    passwordCache,
                    walletForCloud
                )
                //查看是否需要显示唯一一个钱包弹窗
                HaloWalletSdk.getInstance().judgeShowToast()
                it.resume(true)
            }
        }
    }

    /**
     * 从cloud同步钱包数据
     */
    suspend fun pullWalletData(): Boolean = suspendCancellableCoroutine {
        val currentShowActivity = ActivityTaskManager.getInstance().currentShowActivity as FragmentActivity?
            ?: run {
                it.resume(false) {}
                return@suspendCancellableCoroutine
            }
        LoginSdk.getInstance().checkDriveDataSync(
            currentShowActivity,
            LanguageUtils.getUiStringCommon(R.string.app_name),
        ) { status, cloudBean ->
            LogUtil.e(TAG, "drive login status: " + status, true)
            LogUtil.e(TAG, "syncDriveBackUp: cloudBean-->" + cloudBean?.device_info, true)
            GlobalScope.launch {
                // 调用合并逻辑
                mergeWalletFromCloud(cloudBean, "", "", null)
                //查看是否需要显示唯一一个钱包弹窗
                HaloWalletSdk.getInstance().judgeShowToast()
                it.resume(true)
            }
        }
    }


    /**
     * A version 2 wallet is returned untouched. Older data has each account upgraded through
     * updateOldAccount with its own isDefault flag and is then serialised again; JSON that does
     * not parse gives "".
     */
    fun checkWalletVersion(json: String): String {
        val    localWallet = GsonTools.parseResponseBean2<WalletAccountBean>(json)
        if (localWallet?.version == 2) return json
        // 迁移旧数据
        localWallet?.accounts?.forEach {
            HaloWalletSdk.getInstance().updateOldAccount(it,it.isDefault)
        }
        if (localWallet == null) return ""
        return GsonTools.toJson(localWallet)
    }

    /**
     * 添加im钱包
     */
     fun addImWallet(seriesWallets: MutableMap<String, SeriesWalletsBean>?) {
        // A null or empty map does nothing. For each chain, the trend price is fetched, then the
        // addresses are added on the IM server.
        if (seriesWallets == null || seriesWallets.isEmpty()) return
         GlobalScope.launch(Dispatchers.IO) {
            seriesWallets.forEach {
                HaloWalletSdk.getInstance().getTrendPrice(it.value)
            }
            // The qualified name calls the top-level addImWallet in this package, not this method,
            // so there is no recursion.
            com.im.halochat.ui.compose.walletnew.addImWallet(seriesWallets)
        }
    }

    /**
     * 添加im默认钱包
     */
     fun addImDefaultWallet(seriesWallets: MutableMap<String, SeriesWalletsBean>?) {
        // Binds the default wallet's addresses on the IM server, without a trend price fetch.
        if (seriesWallets == null || seriesWallets.isEmpty()) return
         GlobalScope.launch(Dispatchers.IO) {
            // The qualified name calls the top-level function of the same name, not this method.
            com.im.halochat.ui.compose.walletnew.addImDefaultWallet(seriesWallets)
        }
    }
    /**
     * 移除im钱包
     */
     fun removeImWallet(seriesWallets: MutableMap<String, SeriesWalletsBean>?) {
        // Removes the addresses from the IM server. The request runs on IO and is not awaited.
        if (seriesWallets == null || seriesWallets.isEmpty()) return
         GlobalScope.launch(Dispatchers.IO) {
            // A failed request here does not reach the caller, because the launch is not awaited.
            removeImWalletRequest(seriesWallets)
        }
    }
}
