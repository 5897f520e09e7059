/*
 * Gathers compile-time string names under WEB_WALLET_ and integer codes under WEB_MANAGER_. As
 * const val, each value is copied into every place that uses it, so changing one means recompiling
 * each caller.
 */
package com.fenrovio.chat.wallet.sdk.internal.web

object WebJsConstance {

    const val WEB_WALLET_INIT_DATA = "initData"
    const val WEB_WALLET_CREATE_WALLET = "createWallet"
    const val WEB_WALLET_IMPORT_WALLETS_BY_MNEMONIC = "importWalletsByMnemonic"
    const val WEB_WALLET_IMPORT_WALLETS_BY_PRIVATE_KEY = "importWalletsByPrivateKey"
    const val WEB_WALLET_GET_MNEMONIC = "getMnemonic"
    const val WEB_WALLET_GET_PRIVATE_KEY = "getPrivateKey"
    const val WEB_WALLET_GET_PRIVATE_KEY_LIST = "getPrivateKeyList"
    const val WEB_WALLET_CREATE_ACCOUNT = "createAccount"
    const val WEB_WALLET_GET_ACCOUNTS = "getAccounts"
    const val WEB_WALLET_DELETE_ACCOUNT = "deleteAccount"
    const val WEB_WALLET_REENCRYPT_ACCOUNTS = "reencryptAccounts"
    const val WEB_WALLET_CHECK_PASSWORD = "checkPassword"
    const val WEB_WALLET_CHANGE_PASSWORD = "changePassword"
    const val WEB_WALLET_CHECK_ADDRESS = "checkAddress"
    const val WEB_WALLET_ENCRYPT = "encrypt"
    const val WEB_WALLET_DECRYPT = "decrypt"
    const val WEB_WALLET_SIGN_MESSAGE = "signMessage"
    const val WEB_WALLET_GET_BALANCE = "getBalance"
    const val WEB_WALLET_GET_CORRECT_ADDRESS = "getCorrectAddress"
    const val WEB_WALLET_SHA_256 = "sha256"

    /**
     * Success is 0 and every other code here is a distinct nonzero value, so a single zero check
     * separates success from all of these failure codes.
     */
    const val WEB_MANAGER_SUCCESS_ID = 0
    const val WEB_MANAGER_ERROR_ID = 401
    const val WEB_MANAGER_NOT_INIT = -1111
    const val WEB_MANAGER_PASSWORD_ERROR = -86751

}
