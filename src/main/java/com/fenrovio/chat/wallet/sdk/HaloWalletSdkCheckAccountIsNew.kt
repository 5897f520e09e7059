/*
 * Decides whether a transfer to a recipient may go ahead and returns a pass flag with a message
 * for the user. The chain name chooses the SDK blockchain type and WalletSdk.checkAccountIsNew is
 * queried. If that check does not return true, a native-coin transfer passes only when its amount
 * reaches a fixed minimum for its chain.
 */
package com.fenrovio.chat.wallet.sdk

import android.util.Log
import com.org.tokenup.sdk.WalletSdk
import com.org.tokenup.sdk.bean.BlockchainType
import com.org.tokenup.sdk.bean.TransferParams
import java.math.BigDecimal

internal suspend fun HaloWalletSdk.checkAccountIsNew(chainType: String, from: String, to: String, amount: String, tokenAddress: String, rpc: String, appKey: String): Pair<Boolean, String> {
    // Unknown chain names fall back to Solana, and Wiko also maps to Solana, set apart only by the
    // isWikon flag. An empty token address becomes null.
    val params = TransferParams(
        fromAddress = from,
        toAddress = to,
        amount = amount.trim(),
        tokenAddress = tokenAddress.takeIf { it.isNotEmpty() },
        blockchainType = when(chainType){
            "Ethereum" -> BlockchainType.EVM
            "Solana" -> BlockchainType.SOLANA
            "Wiko" -> BlockchainType.SOLANA
            "Tron" -> BlockchainType.TORN
            else -> BlockchainType.SOLANA
        },
        rpcUrl = rpc,
        privateKey = "",
        isWikon = chainType == "Wiko",
        apiKey = appKey,
    )
    Log.e( "HaloWalletSdk","checkAccountIsNew-->$params")
    val result = WalletSdk.checkAccountIsNew(params)
    Log.e( "HaloWalletSdk","checkAccountIsNew result sdk-->${result}")
    val hint = when(chainType){
        "Ethereum" -> "The recipient's Sol balance will still be below Ethereum's rent requirement(0.002 Sol).Please increase the transfer amount"
        "Solana" -> "The recipient's Sol balance will still be below Solana's rent requirement(0.002 Sol).Please increase the transfer amount"
        "Wiko" -> "The recipient's WKC balance will still be below Wiko's rent requirement(0.002 WKC).Please increase the transfer amount"
        "Tron" -> "The recipient's TRX balance will still be below Tron's rent requirement(1 TRX).Please increase the transfer amount"
        else -> "The recipient's Sol balance will still be below ${chainType}'s rent requirement(0.002 Sol).Please increase the transfer amount"
    }
    if(result.isSuccess){
        if(result.getOrNull() == true){
            return true to ""
        }
        // Smallest native amount that covers the recipient's rent on a new account
        val minimumRequiredAmount = when(chainType){
            "Ethereum" -> BigDecimal("0.002")
            "Solana" -> BigDecimal("0.002")
            "Wiko" -> BigDecimal("0.002")
            "Tron" -> BigDecimal("1")
            else -> BigDecimal("0.002")
        }
        // A trimmed amount that is not a decimal throws NumberFormatException. For example, Tron
        // with "0.5" is below 1 and returns the hint, while Solana with "0.002" equals its minimum
        // and passes.
        val wantSend = BigDecimal(amount.trim())
        // A token transfer fails with an empty message, whatever its amount.
        if (tokenAddress.isNotEmpty()) {
            return false to ""
        } else if (wantSend >= minimumRequiredAmount){
            return true to ""
        } else {
            return false to hint
        }
    } else {
        // If the SDK call fails, its exception message is returned, or empty text when there is
        // none.
        return false to (result.exceptionOrNull()?.message?:"")
    }
}
