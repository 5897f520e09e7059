/*
 * Rebuilds the wallet's account lists after a password change, stores them, then hands off to
 * recoveryFinished. Old local and cloud accounts go wholesale into invalidAccountsNew if their
 * change flag is set or re-encryption returns null. Otherwise they are re-encrypted through the
 * view model, cleared of isDefault and appended to accountsNew, and cloud ones are tagged
 * "(recover)". Both caller lists are then deduplicated in place by id. The result is serialized
 * into a WalletAccountBean saved via LoginSdk before recoveryFinished runs on the main thread.
 */
package com.im.halochat.ui.login.viewmodel

import androidx.fragment.app.FragmentActivity
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.fenrovio.chat.wallet.sdk.model.AccountBean
import com.fenrovio.chat.wallet.sdk.model.CloudBean
import com.fenrovio.chat.wallet.sdk.model.WalletAccountBean
import com.fenrovio.chat.wallet.sdk.utils.NetTimeUtilWallet
import com.im.halochat.utils.GsonTools
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun mergeAndRecoverAccounts(

    isChangeLocal: Boolean,
    invalidAccountsNew: MutableList<AccountBean>,
    accountsOldLocal: MutableList<AccountBean>,
    model: LoginViewModel,
    newWallet: WalletAccountBean?,
    passwordOld: String,
    accountsNew: MutableList<AccountBean>,
    isChangeCloud: Boolean,
    accountsOldCloud: MutableList<AccountBean>,
    passwordCloudOld: String,
    context: FragmentActivity,
    oldWallet: WalletAccountBean?,
    contactsOldCloud: String
) {
    // Local accounts are handled before cloud ones, so when both land in accountsNew with a shared
    // id, the local copy survives deduplication below.
    if (isChangeLocal) {
        // 全部加入到无效列表
        invalidAccountsNew.addAll(accountsOldLocal)
    } else {
        // 使用新密码重新加密本地账号列表
        val encryptedAccounts = model.reencryptAccounts(
            accountsOldLocal,
            newWallet?.password ?: "",
            passwordOld
        )
        if (encryptedAccounts != null) {
            // 将本地账号列表中的 isDefault 设置为 false
            encryptedAccounts.forEach { account ->
                account.isDefault = false
            }
            accountsNew.addAll(encryptedAccounts)
        } else {
            // 全部加入到无效列表
            invalidAccountsNew.addAll(accountsOldLocal)
        }

    }
    if (isChangeCloud) {
        // 全部加入到无效列表
        invalidAccountsNew.addAll(accountsOldCloud)
    } else {
        // 使用新密码重新加密云端账号列表
        val encryptedAccounts = model.reencryptAccounts(
            accountsOldCloud,
            newWallet?.password ?: "",
            passwordCloudOld
        )
        // Each name gains a suffix, e.g. "Main" becomes "Main(recover)"; nothing stops a name that
        // already has it from getting it again.
        if (encryptedAccounts != null) {
            // 将云端账号列表中的 isDefault 设置为 false
            encryptedAccounts.forEach { account ->
                account.isDefault = false
                //全部加上(recover)
                account.name = account.name + "(recover)"
            }
            accountsNew.addAll(encryptedAccounts)
        } else {
            // 全部加入到无效列表
            invalidAccountsNew.addAll(accountsOldCloud)
        }
    }
    //过滤出重复的数据
    val uniqueList = HashSet<Any>()
    //过滤accountsNew
    val accountsNewList = ArrayList<AccountBean>()
    accountsNew.forEach {
        // HashSet.add returns false for an id already seen, so only the first account per id is
        // kept, in original order, e.g. ids [A, B, A] give [A, B].
        if (uniqueList.add(it.id)) {
            accountsNewList.add(it)
        }

    }
    // Clearing and refilling keeps the caller's list object, so the caller sees the deduplicated
    // result.
    accountsNew.clear()
    accountsNew.addAll(accountsNewList)
    //过滤invalidAccountsNew
    uniqueList.clear()
    val invalidAccountsNewList = ArrayList<AccountBean>()
    invalidAccountsNew.forEach {
        if (uniqueList.add(it.id)) {
            invalidAccountsNewList.add(it)
        }
    }
    invalidAccountsNew.clear()
    invalidAccountsNew.addAll(invalidAccountsNewList)


    // 创建新的钱包账号
    val newWalletAccountBean = WalletAccountBean(
        newWallet?.password,
        newWallet?.isChange ?: false,
        NetTimeUtilWallet.currentTimeMillis(),
        accountsNew,
        invalidAccountsNew
    )
    val createdWallet = newWalletAccountBean
    LoginSdk.getInstance()
        .putAccountInfo(GsonTools.toJson(CloudBean(createdWallet, null)))

    // Set after the account info is stored and before recoveryFinished is called.
    model.handleSkipHome = true

    // 切换到主线程更新UI
    withContext(Dispatchers.Main) {

        recoveryFinished(
            model,
            context,
            oldWallet,
            contactsOldCloud
        )

    }
}
