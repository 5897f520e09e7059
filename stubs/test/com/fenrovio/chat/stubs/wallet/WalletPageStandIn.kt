// Stand-in for the wallet JS page (the page itself can't be had): answers the methods of
// internal/web/WebJsConstance.kt with real mnemonics, keys, addresses, AES encryption and signatures,
// through the project's own com.org.tokenup.sdk.WalletSdk. It keeps its accounts in memory, as the
// page keeps them in its storage; keys and mnemonics are stored encrypted with the wallet password.
package com.fenrovio.chat.stubs.wallet

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.internal.web.WebJsConstance
import com.fenrovio.chat.wallet.sdk.model.Account
import com.fenrovio.chat.wallet.sdk.model.ChangePasswordParams
import com.fenrovio.chat.wallet.sdk.model.CheckAccountPassword
import com.fenrovio.chat.wallet.sdk.model.CheckAddressParams
import com.fenrovio.chat.wallet.sdk.model.CorrectAddressResult
import com.fenrovio.chat.wallet.sdk.model.CreateAccountParams
import com.fenrovio.chat.wallet.sdk.model.CreatedWallet
import com.fenrovio.chat.wallet.sdk.model.DeleteAccountParams
import com.fenrovio.chat.wallet.sdk.model.GetCorrectAddressParams
import com.fenrovio.chat.wallet.sdk.model.GetMnemonicParams
import com.fenrovio.chat.wallet.sdk.model.GetPrivateKeyParams
import com.fenrovio.chat.wallet.sdk.model.ImportWalletByMnemonicParams
import com.fenrovio.chat.wallet.sdk.model.ImportWalletByPrivateKeyParams
import com.fenrovio.chat.wallet.sdk.model.InitDataParams
import com.fenrovio.chat.wallet.sdk.model.MnemonicResult
import com.fenrovio.chat.wallet.sdk.model.PrivateKeyItem
import com.fenrovio.chat.wallet.sdk.model.ReencryptAccountsParams
import com.fenrovio.chat.wallet.sdk.model.SignMessageParams
import com.fenrovio.chat.wallet.sdk.model.SignMessageResult
import com.fenrovio.chat.wallet.sdk.model.Wallet
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.org.tokenup.sdk.WalletSdk
import com.org.tokenup.sdk.bean.WalletAccount
import kotlinx.coroutines.runBlocking
import org.web3j.crypto.Keys
import java.util.UUID

object WalletPageStandIn {

    private class PasswordError : Exception()

    private val gson = Gson()
    private val accounts = mutableListOf<Account>()

    @Synchronized
    fun reset() = accounts.clear()

    /**
     * (code, JSON result) for one page call.
     */
    @Synchronized
    fun call(method: String, paramsJson: String): Pair<Int, String?> = try {
        WebJsConstance.WEB_MANAGER_SUCCESS_ID to gson.toJson(dispatch(method, paramsJson))
    } catch (e: PasswordError) {
        WebJsConstance.WEB_MANAGER_PASSWORD_ERROR to null
    } catch (e: Exception) {
        WebJsConstance.WEB_MANAGER_ERROR_ID to null
    }

    private inline fun <reified T> arg(json: String): T = gson.fromJson(json, object : TypeToken<T>() {}.type)

    private fun dispatch(method: String, p: String): Any? = when (method) {
        WebJsConstance.WEB_WALLET_INIT_DATA -> {
            val params = arg<InitDataParams>(p)
            params.accountInfo?.takeIf { it.isNotBlank() }?.let {
                accounts.clear()
                accounts.addAll(arg<List<Account>>(it))
            }
            true
        }
        WebJsConstance.WEB_WALLET_CREATE_WALLET -> {
            val chainType = arg<JsonObject>(p).get("chainType")?.asString ?: "Solana"
            val mnemonic = WalletSdk.getMnemonic().getOrThrow()
            val temp = UUID.randomUUID().toString()
            val wallet = derive(mnemonic, chainType, temp)
            CreatedWallet(wallet.walletAddress, WalletSdk.decrypt(temp, wallet.privateKey!!), mnemonic)
        }
        WebJsConstance.WEB_WALLET_CREATE_ACCOUNT -> {
            val password = arg<CreateAccountParams>(p).password
            checkPassword(password)
            addAccount(fromMnemonic(WalletSdk.getMnemonic().getOrThrow(), "", password))
        }
        WebJsConstance.WEB_WALLET_IMPORT_WALLETS_BY_MNEMONIC -> {
            val params = arg<ImportWalletByMnemonicParams>(p)
            checkPassword(params.password)
            require(WalletSdk.isValidMnemonic(params.mnemonic))
            addAccount(fromMnemonic(params.mnemonic.trim(), params.chainType, params.password))
        }
        WebJsConstance.WEB_WALLET_IMPORT_WALLETS_BY_PRIVATE_KEY -> {
            val params = arg<ImportWalletByPrivateKeyParams>(p)
            checkPassword(params.password)
            val config = HaloWalletSdk.getChainConfig(params.chainType) ?: throw IllegalArgumentException()
            val account = WalletSdk.importPrivateKeyAccount(params.privateKey.trim(), config.blockchainType, params.password)
                .getOrThrow() as WalletAccount
            addAccount(newAccount(mapOf(params.chainType to toWallet(params.chainType, account))))
        }
        WebJsConstance.WEB_WALLET_GET_ACCOUNTS -> accounts.toList()
        WebJsConstance.WEB_WALLET_DELETE_ACCOUNT -> {
            val params = arg<DeleteAccountParams>(p)
            checkPassword(params.password)
            accounts.removeAll { it.id == params.accountId }
        }
        WebJsConstance.WEB_WALLET_GET_MNEMONIC -> {
            val params = arg<GetMnemonicParams>(p)
            val cipher = account(params.accountId).seriesWallets?.values?.firstNotNullOfOrNull { it.mnemonic }
                ?: throw IllegalArgumentException("no mnemonic")
            val mnemonic = decrypt(params.password, cipher)
            if (mnemonic.split(" ").size == 24) MnemonicResult(mnemonicOf24Bit = mnemonic) else MnemonicResult(mnemonicOf12Bit = mnemonic)
        }
        WebJsConstance.WEB_WALLET_GET_PRIVATE_KEY, WebJsConstance.WEB_WALLET_GET_PRIVATE_KEY_LIST -> {
            val params = arg<GetPrivateKeyParams>(p)
            account(params.accountId).seriesWallets.orEmpty()
                .filter { method == WebJsConstance.WEB_WALLET_GET_PRIVATE_KEY_LIST || it.key == params.chainType }
                .map { (chainType, wallet) -> PrivateKeyItem(chainType, decrypt(params.password, wallet.privateKey ?: "")) }
        }
        WebJsConstance.WEB_WALLET_CHECK_PASSWORD -> {
            try {
                checkPassword(arg<CheckAccountPassword>(p).password)
                true
            } catch (e: PasswordError) {
                false
            }
        }
        WebJsConstance.WEB_WALLET_CHANGE_PASSWORD -> {
            val params = arg<ChangePasswordParams>(p)
            checkPassword(params.oldPassword)
            val changed = accounts.map { reencrypt(it, params.oldPassword, params.newPassword) }
            accounts.clear()
            accounts.addAll(changed)
            changed
        }
        WebJsConstance.WEB_WALLET_REENCRYPT_ACCOUNTS -> {
            val params = arg<ReencryptAccountsParams>(p)
            arg<List<Account>>(params.accounts ?: "[]").map { reencrypt(it, params.oldPassword ?: "", params.newPassword ?: "") }
        }
        WebJsConstance.WEB_WALLET_CHECK_ADDRESS -> {
            val params = arg<CheckAddressParams>(p)
            val config = HaloWalletSdk.getChainConfig(params.chainType) ?: return false
            WalletSdk.checkAddress(params.address.trim(), config.blockchainType)
        }
        WebJsConstance.WEB_WALLET_GET_CORRECT_ADDRESS -> {
            val address = arg<GetCorrectAddressParams>(p).address.trim()
            CorrectAddressResult(if (address.startsWith("0x", true)) Keys.toChecksumAddress(address) else address)
        }
        WebJsConstance.WEB_WALLET_ENCRYPT -> {
            val o = arg<JsonObject>(p)
            WalletSdk.encrypt(o.get("password").asString, o.get("data").asString)
        }
        WebJsConstance.WEB_WALLET_DECRYPT -> {
            val o = arg<JsonObject>(p)
            decrypt(o.get("password").asString, o.get("data").asString)
        }
        WebJsConstance.WEB_WALLET_SIGN_MESSAGE -> {
            val params = arg<SignMessageParams>(p)
            val wallet = (params.accountId?.let { account(it) } ?: accounts.first()).seriesWallets?.get(params.chainType)
                ?: throw IllegalArgumentException("no ${params.chainType} wallet")
            val key = decrypt(params.password, wallet.privateKey ?: "")
            val config = HaloWalletSdk.getChainConfig(params.chainType) ?: throw IllegalArgumentException()
            SignMessageResult(WalletSdk.signMessage(config.blockchainType, params.message, key).getOrThrow(), wallet.walletAddress)
        }
        WebJsConstance.WEB_WALLET_GET_BALANCE -> {
            val o = arg<JsonObject>(p)
            val chainType = o.get("chainType").asString
            val config = HaloWalletSdk.getChainConfig(chainType) ?: throw IllegalArgumentException()
            runBlocking {
                WalletSdk.getBalance(
                    o.get("address").asString, config.blockchainType, o.get("tokenAddress")?.asString?.ifEmpty { null },
                    o.get("rpc")?.asString, chainType == "Wiko", o.get("apiKey")?.asString ?: ""
                ).getOrThrow().balance
            }
        }
        WebJsConstance.WEB_WALLET_SHA_256 -> WalletSdk.sha256(gson.fromJson(p, String::class.java))
        else -> throw IllegalArgumentException("unknown method $method")
    }

    private fun decrypt(password: String, cipher: String): String {
        val plain = try {
            WalletSdk.decrypt(password, cipher)
        } catch (e: Exception) {
            ""
        }
        if (plain.isEmpty()) throw PasswordError()
        return plain
    }

    /**
     * With accounts present, the password must open the first one's key.
     */
    private fun checkPassword(password: String) {
        val cipher = accounts.firstOrNull()?.seriesWallets?.values?.firstOrNull()?.privateKey ?: return
        decrypt(password, cipher)
    }

    private fun account(id: String): Account = accounts.firstOrNull { it.id == id } ?: throw IllegalArgumentException("no account $id")

    private fun toWallet(chainType: String, account: WalletAccount) =
        Wallet(account.address, chainType, account.privateKey, null, account.mnemonic)

    private fun derive(mnemonic: String, chainType: String, password: String): Wallet {
        val config = HaloWalletSdk.getChainConfig(chainType) ?: throw IllegalArgumentException("unsupported $chainType")
        config.copyFrom?.let { return derive(mnemonic, it, password).copy(chainType = chainType) }
        return toWallet(chainType, WalletSdk.importMnemonicAccount(mnemonic, config.blockchainType, password).getOrThrow() as WalletAccount)
    }

    /**
     * One chain, or every supported chain when chainType is blank.
     */
    private fun fromMnemonic(mnemonic: String, chainType: String, password: String): Account {
        val chains = if (chainType.isBlank()) HaloWalletSdk.SUPPORT_CHAINS else listOf(chainType)
        return newAccount(chains.associateWith { derive(mnemonic, it, password) })
    }

    private fun newAccount(wallets: Map<String, Wallet>) = Account(
        id = UUID.randomUUID().toString(), name = "Wallet ${accounts.size + 1}", uid = "", clientUid = "",
        isDefault = accounts.isEmpty(), seriesWallets = wallets,
    )

    private fun addAccount(account: Account): Account {
        accounts.add(account)
        return account
    }

    private fun reencrypt(account: Account, oldPassword: String, newPassword: String): Account {
        val wallets = account.seriesWallets.orEmpty().mapValues { (_, wallet) ->
            wallet.copy(
                privateKey = wallet.privateKey?.let { WalletSdk.encrypt(newPassword, decrypt(oldPassword, it)) },
                mnemonic = wallet.mnemonic?.let { WalletSdk.encrypt(newPassword, decrypt(oldPassword, it)) },
            )
        }
        return account.copy(seriesWallets = wallets)
    }
}
