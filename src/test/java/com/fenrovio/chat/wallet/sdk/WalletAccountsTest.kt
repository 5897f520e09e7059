package com.fenrovio.chat.wallet.sdk

import android.app.Activity
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.wallet.WalletStandIns
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.fenrovio.chat.wallet.sdk.model.AccountBean
import com.im.halochat.Screen
import com.org.tokenup.sdk.WalletSdk
import com.org.tokenup.sdk.bean.BlockchainType
import com.org.tokenup.sdk.bean.WalletAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** Accounts and keys through HaloWalletSdk, after the app has started and the user's wallet exists. */
@RunWith(AndroidJUnit4::class)
class WalletAccountsTest {
    private val sdk = HaloWalletSdk.instance
    private lateinit var pwd: String

    @Before
    fun signedIn() {
        WalletStandIns.start()
        ActivityScenario.launch<Activity>(Screen.launcherIntent())
        // The nanoTime suffix gives each test run a user id of its own.
        LoginSdk.getInstance().loginH5SaveKey("wallet-user-${System.nanoTime()}", "token")
        // walletAccount is read only after the generated bean is stored, and its password becomes
        // pwd for every later encrypt, decrypt and check.
        sdk.putWalletAccount(sdk.generateWalletAccountBean()!!)
        pwd = sdk.walletAccount!!.password!!
    }

    @Test
    fun createImportSwitchRenameDelete() {
        val first = sdk.currentAccount!!
        assertTrue(sdk.checkAddress(first.seriesWallets["Ethereum"]!!.walletAddress!!, "Ethereum"))
        // Within one account, the Solana and Wiko entries are expected to hold the same address.
        assertEquals(first.seriesWallets["Solana"]!!.walletAddress, first.seriesWallets["Wiko"]!!.walletAddress)

        var created: AccountBean? = null
        // The new wallet arrives through the callback and is kept in created for the switch steps
        // below. The list grows from the @Before wallet to 2.
        await { sdk.createWallet(pwd) { created = it } }
        assertEquals(2, sdk.walletListAccount!!.size)

        val mnemonic = WalletSdk.getMnemonic().getOrThrow()
        await { sdk.importWalletMnemonic(mnemonic, pwd) {} }
        assertTrue(sdk.checkMnemonicIsAdd(mnemonic))
        // A string that isn't a key makes the import return null instead of adding a wallet.
        assertNull(await { sdk.importWalletPrivateKey("not a key", pwd, "Ethereum") })

        val key = "4c0883a69102937d6231471b5dbb6204fe5129617082792ae468d01a3f362318"
        assertEquals(listOf("Ethereum"), sdk.getPrivateKeySupportChains(key).filter { it == "Ethereum" })
        await { sdk.importWalletPrivateKey(key, pwd, "Ethereum") {} }
        assertEquals(listOf("Ethereum"), sdk.checkPrivateKeyIsAdd(key))
        // The key import adds a wallet of type privateKey with exactly one derived account, whose
        // Ethereum address is compared case-insensitively.
        val keyWallet = sdk.walletListAccount!!.first { it.type == "privateKey" }
        assertEquals("0x2c7536E3605D9C16a7a3D7b1898e529396a65c23".lowercase(),
            keyWallet.derivedWallets.single().seriesWallets["Ethereum"]!!.walletAddress!!.lowercase())

        // switch to the new wallet, derive a second account, rename, delete
        val wallet = created!!
        sdk.updateCurrentWalletId(wallet.id)
        sdk.updateCurrentAccountId(wallet.derivedWallets.first().id)
        // Both ids are set before switchAccountCheck runs; currentAccount then reports the chosen
        // derived account.
        await { sdk.switchAccountCheck() }
        assertEquals(wallet.derivedWallets.first().id, sdk.currentAccount!!.id)
        // createAccount returns the changed wallet and the new sub-account. The wallet is stored
        // only by the next line. The sub-account must get an Ethereum address that differs from
        // the first account's.
        val (updated, sub) = await { sdk.createAccount(wallet.id, wallet.mnemonic!!, pwd) }!!
        sdk.putWalletAccount(updated!!)
        assertNotEquals(wallet.derivedWallets.first().seriesWallets["Ethereum"]!!.walletAddress,
            sub!!.seriesWallets["Ethereum"]!!.walletAddress)
        sdk.updateAccountName(wallet.id, sub.id, "Savings")
        sdk.updateWalletName(wallet.id, "Second")
        val renamed = sdk.walletListAccount!!.first { it.id == wallet.id }
        // The renamed sub-account is expected to be the last derived account of the renamed
        // wallet.
        assertEquals("Second" to "Savings", renamed.name to renamed.derivedWallets.last().name)
        // Each delete returns the changed bean, which is stored again before the list is checked.
        // Deleting a wallet that is already gone returns null.
        sdk.putWalletAccount(sdk.deleteAccount(wallet.id, sub.id)!!)
        assertEquals(1, sdk.walletListAccount!!.first { it.id == wallet.id }.derivedWallets.size)
        sdk.putWalletAccount(sdk.deleteWallet(wallet.id)!!)
        assertTrue(sdk.walletListAccount!!.none { it.id == wallet.id })
        assertNull(sdk.deleteWallet(wallet.id))
    }

    @Test
    fun keysBehindPasswordAndChangePassword() {
        val account = sdk.walletListAccount!!.first()
        val mnemonic = sdk.decrypt(pwd, account.mnemonic!!)
        assertTrue(WalletSdk.isValidMnemonic(mnemonic))
        // A wrong password decrypts to an empty string instead of throwing.
        assertEquals("", sdk.decrypt("wrong", account.mnemonic!!))
        assertTrue(sdk.checkPassword(pwd))
        assertFalse(sdk.checkPassword("wrong"))
        val eth = account.derivedWallets.first().seriesWallets["Ethereum"]!!
        val key = sdk.decrypt(pwd, eth.privateKey!!)
        // The decrypted key of the first account is reported as already added for Ethereum.
        assertEquals(listOf("Ethereum"), sdk.checkPrivateKeyIsAdd(key).filter { it == "Ethereum" })
        // a new EVM account's phrase restores its address; a key with a leading zero digit is kept at 64 digits and imports again
        val fresh = WalletSdk.createNewAccount(BlockchainType.EVM, pwd).getOrThrow() as WalletAccount
        assertEquals(fresh.address, (WalletSdk.importMnemonicAccount(sdk.decrypt(pwd, fresh.mnemonic!!), BlockchainType.EVM, pwd).getOrThrow() as WalletAccount).address)
        val zeroLed = WalletSdk.importMnemonicAccount("army gather adapt blossom school alcohol coral light army gather adapt book", BlockchainType.EVM, pwd).getOrThrow() as WalletAccount
        assertEquals(listOf("Ethereum"), sdk.getPrivateKeySupportChains(sdk.decrypt(pwd, zeroLed.privateKey)).filter { it == "Ethereum" })

        // With a wrong old password, reencryptAccounts returns null and nothing is replaced.
        assertNull(await { sdk.reencryptAccounts(sdk.walletAccount!!.accounts, "x", "wrong") })
        val wallet = sdk.walletAccount!!
        // The re-encrypted list, the new password and the wallet are stored together. Afterwards
        // only the new password checks, and the mnemonic decrypts to the same phrase.
        val re = await { sdk.reencryptAccounts(wallet.accounts, "new-pass-1", pwd) }!!
        wallet.accounts = re
        wallet.password = "new-pass-1"
        sdk.putWalletAccount(wallet)
        assertTrue(sdk.checkPassword("new-pass-1"))
        assertFalse(sdk.checkPassword(pwd))
        assertEquals(mnemonic, sdk.decrypt("new-pass-1", sdk.walletListAccount!!.first().mnemonic!!))
    }

    @Test
    fun mnemonicThatDoesNotDecryptStopsChangePassword() {
        // the keys still decrypt with pwd, the mnemonic doesn't: it must not be replaced by an empty one
        val wallet = sdk.walletAccount!!
        val account = wallet.accounts.first()
        // Re-encrypting only the mnemonic under another password leaves it undecryptable with pwd,
        // while the keys still decrypt.
        account.mnemonic = sdk.encrypt("other", sdk.decrypt(pwd, account.mnemonic!!))
        assertNull(await { sdk.reencryptAccounts(wallet.accounts, "new-pass-1", pwd) })
    }
}
