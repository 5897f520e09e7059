/*
 * Turns one wallet HistoryBean into the HistoryDisplayModel that the history screen shows.
 * resolveHistoryDisplayModel gets the current wallet address from the SDK and picks one token
 * transfer that involves it. From these it works out the sender, receiver, direction and status,
 * and checks the call data for an approve. That decides the display type (send, receive, contract
 * interaction, approve or revoke), which in turn picks the counterparty address, the resources and
 * up to two amount lines. The helpers keep no state of their own, and every address comparison
 * goes through equalsAddress.
 */
package com.im.halochat.ui.compose.walletnew.history

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.formattingAddress
import com.fenrovio.chat.wallet.sdk.model.HistoryBean
import com.fenrovio.chat.wallet.sdk.model.HistoryTokenInfo
import com.fenrovio.chat.wallet.sdk.model.TokenListBean
import com.fenrovio.chat.wallet.sdk.model.TokenTransfer
import com.im.halochat.R
import java.math.BigDecimal
import java.math.BigInteger

/**
 * Matched against the item's normalised methodId or the start of its normalised call data, so
 * either source alone marks an approve call.
 */
private const val APPROVE_METHOD_ID = "095ea7b3"

internal fun resolveHistoryDisplayModel(
    historyItem: HistoryBean,
    tokenList: List<TokenListBean>
): HistoryDisplayModel {
    // May be blank when the SDK has no matching wallet; the helpers below then fall back to the
    // first detail entries instead of wallet-specific ones.
    val currentAddress = resolveCurrentWalletAddress(historyItem.chain_type)
    val tokenTransfers = historyItem.tokenTransferDetails.orEmpty()
    // Sender, receiver, direction, symbol and amount all read this one transfer, so they describe
    // the same movement whenever some transfer touches the wallet.
    val tokenTransfer = selectRelevantTokenTransfer(tokenTransfers, currentAddress)
    val senderAddress = resolveSenderAddress(historyItem, currentAddress, tokenTransfer)
    val receiverAddress = resolveReceiverAddress(historyItem, currentAddress, tokenTransfer)
    val isSend = isOutgoing(historyItem, currentAddress, tokenTransfer)
    val status = historyItem.txStatus.resolveStatus()
    // The fallback amount prefers the item's own amount over the transfer's; parseApproveMeta uses
    // it when the call data is too short or decimal scaling throws.
    val approveMeta = parseApproveMeta(
        historyItem = historyItem,
        methodId = historyItem.methodId,
        rawMethodData = historyItem.methodCall,
        fallbackAmount = historyItem.amount ?: tokenTransfer?.amount,
        tokenTransfer = tokenTransfer,
        tokenList = tokenList
    )
    val displayType = resolveType(historyItem, approveMeta, isSend)
    val primarySymbol = resolvePrimarySymbol(historyItem, tokenList, tokenTransfer)
    // Falls back from the decoded spender to the item receiver, then the resolved receiver, then
    // the sender. For example, a plain transfer with a blank item receiver and a transfer to 0xB
    // yields 0xB.
    val displayAddress = approveMeta?.spenderAddress
        .orEmpty()
        .ifBlank { historyItem.receiver.orEmpty() }
        .ifBlank { receiverAddress.ifBlank { senderAddress } }
    val counterpartyAddress = when (displayType) {
        HistoryDisplayType.SEND -> receiverAddress
        HistoryDisplayType.RECEIVE -> senderAddress
        HistoryDisplayType.CONTRACT_INTERACTION,
        HistoryDisplayType.APPROVE,
        HistoryDisplayType.REVOKE_APPROVAL -> displayAddress
    }
    // When the SDK gives no address, incoming items treat the receiver as the wallet and all other
    // types treat the sender as the wallet; amount lines compare against this value.
    val resolvedCurrentAddress = currentAddress.ifBlank {
        when (displayType) {
            HistoryDisplayType.RECEIVE -> receiverAddress
            else -> senderAddress
        }
    }

    return HistoryDisplayModel(
        type = displayType,
        status = status,
        titleRes = displayType.resolveTitleRes(),
        pendingTitleRes = displayType.resolveTitleRes(),
        iconRes = displayType.resolveListIconRes(),
        transferAddress = counterpartyAddress,
        currentAddress = resolvedCurrentAddress,
        counterpartyAddress = counterpartyAddress,
        currentAddressLabelRes = R.string.a_current_address,
        counterpartyLabelRes = when (displayType) {
            HistoryDisplayType.SEND -> R.string.a_receive_address
            HistoryDisplayType.RECEIVE -> R.string.a_send_address
            HistoryDisplayType.CONTRACT_INTERACTION,
            HistoryDisplayType.APPROVE,
            HistoryDisplayType.REVOKE_APPROVAL -> R.string.a_interacted_address
        },
        amountLines = resolveAmountLines(
            historyItem = historyItem,
            type = displayType,
            isSend = isSend,
            currentAddress = resolvedCurrentAddress,
            primarySymbol = primarySymbol,
            tokenTransfer = tokenTransfer,
            approveMeta = approveMeta,
            tokenList = tokenList,
            tokenTransfers = tokenTransfers
        )
    )
}

/**
 * Returns an empty string when there is no account, chain or matching wallet. For a current chain
 * id of -11, it scans all series wallets for one whose chainType equals the item's chain_type.
 * Otherwise it looks up seriesWallets by the current chain's own chain_type.
 */
private fun resolveCurrentWalletAddress(chainType: String?): String {
    val account = HaloWalletSdk.instance.getCurrentAccount()
    val currentChain = HaloWalletSdk.instance.getCurrentChain()
    return when {
        currentChain?.chain_id == -11L -> account
            ?.seriesWallets
            ?.values
            ?.firstOrNull { it.chainType == chainType }
            ?.walletAddress
            .orEmpty()

        else -> currentChain?.chain_type
            ?.let { currentChainType -> account?.seriesWallets?.get(currentChainType) }
            ?.walletAddress
            .orEmpty()
    }
}

/**
 * The checks run in a fixed priority, and the first match wins. For example, if the selected
 * transfer goes to the wallet but the item sender is also the wallet, the item is treated as
 * incoming. A blank address or no match gives false, so the item shows as a receive.
 */
private fun isOutgoing(historyItem: HistoryBean, currentAddress: String, tokenTransfer: TokenTransfer?): Boolean {
    if (currentAddress.isBlank()) return false
    if (tokenTransfer?.from.equalsAddress(currentAddress)) return true
    if (tokenTransfer?.to.equalsAddress(currentAddress)) return false
    if (historyItem.sender.equalsAddress(currentAddress)) return true
    if (historyItem.receiver.equalsAddress(currentAddress)) return false
    if (historyItem.fromDetails.orEmpty().any { it.address.equalsAddress(currentAddress) }) return true
    if (historyItem.toDetails.orEmpty().any { it.address.equalsAddress(currentAddress) }) return false
    return false
}

/**
 * Only transfer_type "other", ignoring case and surrounding spaces, can become contract, approve
 * or revoke. Any other value, including null, becomes send or receive even when approve data was
 * decoded.
 */
private fun resolveType(historyItem: HistoryBean, approveMeta: ApproveMeta?, isSend: Boolean): HistoryDisplayType {
    return when ((historyItem.transfer_type ?: "").trim().lowercase()) {
        "other" -> when {
            approveMeta == null -> HistoryDisplayType.CONTRACT_INTERACTION
            approveMeta.isZeroAmount -> HistoryDisplayType.REVOKE_APPROVAL
            else -> HistoryDisplayType.APPROVE
        }

        else -> if (isSend) HistoryDisplayType.SEND else HistoryDisplayType.RECEIVE
    }
}

/**
 * Null or unrecognised statuses show as pending, not failed.
 */
private fun String?.resolveStatus(): HistoryDisplayStatus {
    return when ((this ?: "").lowercase()) {
        "success" -> HistoryDisplayStatus.SUCCESS
        "failed", "fail" -> HistoryDisplayStatus.FAILED
        else -> HistoryDisplayStatus.PENDING
    }
}

private fun resolvePrimarySymbol(
    historyItem: HistoryBean,
    tokenList: List<TokenListBean>,
    tokenTransfer: TokenTransfer?
): String {
    // Blank symbols from the transfer and the token list are skipped. The item symbol is taken as
    // it is, even when blank, and an empty string is the last resort.
    return tokenTransfer?.symbol
        ?.ifBlank { null }
        ?: tokenList.firstOrNull { it.contract_address.equalsAddress(tokenTransfer?.tokenContractAddress) }?.symbol
            ?.ifBlank { null }
        ?: historyItem.symbol
        ?: ""
}

private fun selectRelevantTokenTransfer(tokenTransfers: List<TokenTransfer>, currentAddress: String): TokenTransfer? {
    // The first transfer touching the wallet wins; otherwise the first transfer is used. The
    // result is null only for an empty list.
    return tokenTransfers.firstOrNull { it.from.equalsAddress(currentAddress) || it.to.equalsAddress(currentAddress) }
        ?: tokenTransfers.firstOrNull()
}

/**
 * Blank values are skipped at every step. The detail entry matching the wallet is used only when
 * both the transfer sender and the item sender are blank.
 */
private fun resolveSenderAddress(historyItem: HistoryBean, currentAddress: String, tokenTransfer: TokenTransfer?): String {
    val fromDetailAddress = historyItem.fromDetails.orEmpty()
        .firstOrNull { it.address.equalsAddress(currentAddress) }
        ?.address

    return tokenTransfer?.from
        ?.ifBlank { null }
        ?: historyItem.sender
            ?.ifBlank { null }
        ?: fromDetailAddress
            ?.ifBlank { null }
        ?: historyItem.fromDetails.orEmpty().firstOrNull()?.address.orEmpty()
}

/**
 * Mirrors resolveSenderAddress on the receiving side, using to and toDetails.
 */
private fun resolveReceiverAddress(historyItem: HistoryBean, currentAddress: String, tokenTransfer: TokenTransfer?): String {
    val toDetailAddress = historyItem.toDetails.orEmpty()
        .firstOrNull { it.address.equalsAddress(currentAddress) }
        ?.address

    return tokenTransfer?.to
        ?.ifBlank { null }
        ?: historyItem.receiver
            ?.ifBlank { null }
        ?: toDetailAddress
            ?.ifBlank { null }
        ?: historyItem.toDetails.orEmpty().firstOrNull()?.address.orEmpty()
}

private fun parseApproveMeta(
    historyItem: HistoryBean,
    methodId: String?,
    rawMethodData: String?,
    fallbackAmount: String?,
    tokenTransfer: TokenTransfer?,
    tokenList: List<TokenListBean>
): ApproveMeta? {
    val normalizedMethodId = methodId.normalizeHex()
    val data = rawMethodData.normalizeHex()
    // Because normalisation drops a leading 0x and lowercases, call data like "0x095EA7B3..."
    // matches the constant.
    val isApproveMethod = normalizedMethodId == APPROVE_METHOD_ID || data.startsWith(APPROVE_METHOD_ID)
    if (!isApproveMethod) return null

    val tokenInfo = resolveApproveTokenInfo(
        historyItem = historyItem,
        tokenTransfer = tokenTransfer,
        tokenList = tokenList
    )
    val symbol = tokenInfo?.symbol.orEmpty().ifBlank { historyItem.symbol.orEmpty() }

    // Call data: 8-char selector, then a 64-char spender word and a 64-char amount word
    if (data.length >= 136) {
        // The substring offsets 8, 72 and 136 are the selector length plus one and two
        // 64-character words.
        val spenderRaw = data.substring(8, 72)
        val amountRaw = data.substring(72, 136)
        // The spender is the last 40 hex characters of its 64-character word, prefixed with 0x.
        val spender = spenderRaw
            .takeLast(40)
            .takeIf { it.length == 40 }
            ?.let { "0x$it" }
            .orEmpty()
        // An amount word that is not valid hex parses as zero, which also sets isZeroAmount and
        // turns the item into a revoke.
        val rawAmount = runCatching { BigInteger(amountRaw, 16) }.getOrDefault(BigInteger.ZERO)
        // Scaling example: a raw value of 1500000 with decimals 6 moves to 1.500000 and strips to
        // "1.5". With null decimals, the raw integer is shown.
        val amount = formatApproveAmount(rawAmount, tokenInfo?.decimals, fallbackAmount)
        return ApproveMeta(
            spenderAddress = spender,
            amountText = amount,
            symbol = symbol,
            isZeroAmount = rawAmount == BigInteger.ZERO
        )
    }

    // Without full call data there is no spender, and the text is the fallback amount untrimmed.
    // Any decimal string equal to zero, such as "0.000", counts as a revoke. A blank or
    // non-numeric fallback does not, so the item stays an approve.
    val normalizedAmount = fallbackAmount?.trim().orEmpty()
    return ApproveMeta(
        spenderAddress = "",
        amountText = fallbackAmount.orEmpty(),
        symbol = symbol,
        isZeroAmount = normalizedAmount == "0" || normalizedAmount == "0.0" ||
            runCatching { normalizedAmount.toBigDecimalOrNull()?.compareTo(BigDecimal.ZERO) == 0 }.getOrElse { false }
    )
}

private fun resolveAmountLines(
    historyItem: HistoryBean,
    type: HistoryDisplayType,
    isSend: Boolean,
    currentAddress: String,
    primarySymbol: String,
    tokenTransfer: TokenTransfer?,
    approveMeta: ApproveMeta?,
    tokenList: List<TokenListBean>,
    tokenTransfers: List<TokenTransfer>
): List<HistoryAmountLine> {
    val lines = mutableListOf<HistoryAmountLine>()
    when (type) {
        HistoryDisplayType.SEND, HistoryDisplayType.RECEIVE -> {
            // Tries the transfer amount, then the item amount, then the detail amounts for the
            // wallet's side.
            val amount = tokenTransfer?.amount.orEmpty().ifBlank { historyItem.amount.orEmpty() }
                .ifBlank { resolveFallbackAmount(historyItem, currentAddress, isSend) }
            buildAmountLine(
                amount = amount,
                symbol = primarySymbol,
                tone = if (isSend) HistoryAmountTone.NEGATIVE else HistoryAmountTone.POSITIVE
            )?.let(lines::add)
        }

        // The first line is the item's own amount with the item symbol, always negative. Each
        // transfer touching the wallet may add one more line.
        HistoryDisplayType.CONTRACT_INTERACTION -> {
            buildAmountLine(
                amount = historyItem.amount.orEmpty(),
                symbol = historyItem.symbol.orEmpty(),
                tone = HistoryAmountTone.NEGATIVE
            )?.let(lines::add)
            tokenTransfers.forEach { transfer ->
                val symbol = transfer.symbol
                    ?.ifBlank { null }
                    ?: tokenList.firstOrNull { it.contract_address.equalsAddress(transfer.tokenContractAddress) }?.symbol
                    ?: ""
                // A transfer both from and to the wallet counts as negative. Transfers that touch
                // neither side are skipped.
                val tone = when {
                    transfer.from.equalsAddress(currentAddress) -> HistoryAmountTone.NEGATIVE
                    transfer.to.equalsAddress(currentAddress) -> HistoryAmountTone.POSITIVE
                    else -> null
                }
                if (tone != null) {
                    buildAmountLine(transfer.amount.orEmpty(), symbol, tone)?.let { line ->
                        if (lines.none { it.text == line.text }) {
                            lines += line
                        }
                    }
                }
            }
        }

        HistoryDisplayType.APPROVE, HistoryDisplayType.REVOKE_APPROVAL -> {
            if (type == HistoryDisplayType.APPROVE || type == HistoryDisplayType.REVOKE_APPROVAL) {
                val symbol = approveMeta?.symbol.orEmpty().ifBlank { primarySymbol }
                // Approve and revoke show only the token symbol as a neutral line, never the
                // amount.
                buildApproveSymbolLine(symbol)?.let(lines::add)
            }
        }
    }
    // At most two lines are kept, so in a contract interaction any later transfer lines are
    // dropped.
    return lines.take(2)
}

/**
 * Returns null only when the item has no token infos; otherwise the final fallback is the first
 * entry. The candidates are tried in order: transfer contract, item receiver, then the first
 * detail contract. Null candidates never match.
 */
private fun resolveApproveTokenInfo(
    historyItem: HistoryBean,
    tokenTransfer: TokenTransfer?,
    tokenList: List<TokenListBean>
): HistoryTokenInfo? {
    val tokenInfos = historyItem.tokenInfos.orEmpty()
    if (tokenInfos.isEmpty()) return null

    val candidates = listOf(
        tokenTransfer?.tokenContractAddress,
        historyItem.receiver,
        historyItem.tokenTransferDetails.orEmpty().firstOrNull()?.tokenContractAddress
    )

    candidates.forEach { address ->
        tokenInfos.firstOrNull { it.tokenContractAddress.equalsAddress(address) }?.let { return it }
    }

    // The second attempt finds the token-list entry whose contract equals the receiver, then
    // matches the token info by exact symbol.
    val matchedToken = tokenList.firstOrNull { it.contract_address.equalsAddress(historyItem.receiver) }
    if (matchedToken != null) {
        tokenInfos.firstOrNull { it.symbol == matchedToken.symbol }?.let { return it }
    }

    return tokenInfos.firstOrNull()
}

/**
 * Negative decimals are treated as 0. Any exception returns the fallback amount text, or empty.
 */
private fun formatApproveAmount(rawAmount: BigInteger, decimals: Int?, fallbackAmount: String?): String {
    return runCatching {
        val safeDecimals = decimals?.coerceAtLeast(0) ?: 0
        val scaledAmount = BigDecimal(rawAmount).movePointLeft(safeDecimals)
        scaledAmount.stripTrailingZeros().toPlainString()
    }
        .getOrElse { fallbackAmount.orEmpty() }
}

/**
 * For incoming items, the first fromDetails amount is the last resort after both toDetails
 * lookups.
 */
private fun resolveFallbackAmount(historyItem: HistoryBean, currentAddress: String, isSend: Boolean): String {
    return if (isSend) {
        historyItem.fromDetails.orEmpty().firstOrNull { it.address.equalsAddress(currentAddress) }?.amount
            .orEmpty()
            .ifBlank { historyItem.fromDetails.orEmpty().firstOrNull()?.amount.orEmpty() }
    } else {
        historyItem.toDetails.orEmpty().firstOrNull { it.address.equalsAddress(currentAddress) }?.amount
            .orEmpty()
            .ifBlank { historyItem.toDetails.orEmpty().firstOrNull()?.amount.orEmpty() }
            .ifBlank { historyItem.fromDetails.orEmpty().firstOrNull()?.amount.orEmpty() }
    }
}

/**
 * Returns null for a blank amount or symbol, or for a numerically zero amount. A non-numeric
 * amount is not treated as zero and is shown as it is.
 */
private fun buildAmountLine(amount: String, symbol: String, tone: HistoryAmountTone): HistoryAmountLine? {
    if (amount.isBlank() || symbol.isBlank() || amount.isZeroDisplayAmount()) return null
    val sign = when (tone) {
        HistoryAmountTone.POSITIVE -> "+"
        HistoryAmountTone.NEGATIVE -> "-"
        HistoryAmountTone.NEUTRAL -> ""
    }
    // Example: " 1.5 " with symbol "ABC" and NEGATIVE gives "- 1.5 ABC", with a space after the
    // sign. NEUTRAL leaves the sign out.
    return HistoryAmountLine(
        text = listOfNotNull(sign.takeIf { it.isNotEmpty() }, amount.trim(), symbol.trim()).joinToString(" "),
        tone = tone
    )
}

/**
 * Only a blank symbol is dropped; the line carries no sign.
 */
private fun buildApproveSymbolLine(symbol: String): HistoryAmountLine? {
    if (symbol.isBlank()) return null
    return HistoryAmountLine(text = symbol.trim(), tone = HistoryAmountTone.NEUTRAL)
}

private fun HistoryDisplayType.resolveTitleRes(): Int {
    return when (this) {
        HistoryDisplayType.SEND -> R.string.a_wallet_send
        HistoryDisplayType.RECEIVE -> R.string.a_wallet_receive
        HistoryDisplayType.CONTRACT_INTERACTION -> R.string.a_wallet_history_contract_interaction
        HistoryDisplayType.APPROVE -> R.string.a_wallet_approve_title
        HistoryDisplayType.REVOKE_APPROVAL -> R.string.a_wallet_revoke_approval_title
    }
}

private fun HistoryDisplayType.resolveListIconRes(): Int {
    return when (this) {
        HistoryDisplayType.SEND -> R.drawable.ic_history_wallet_send
        HistoryDisplayType.RECEIVE -> R.drawable.ic_history_wallet_receive
        HistoryDisplayType.CONTRACT_INTERACTION -> R.drawable.icon_wallet_history_contract
        HistoryDisplayType.APPROVE -> R.drawable.icon_wallet_history_approve
        HistoryDisplayType.REVOKE_APPROVAL -> R.drawable.icon_wallet_history_revoke
    }
}

/**
 * The prefix is removed before lowercasing, so only a lowercase 0x is stripped.
 */
private fun String?.normalizeHex(): String {
    return this.orEmpty().trim().removePrefix("0x").lowercase()
}

/**
 * A blank or null on either side returns false, so two missing addresses never count as equal.
 * Otherwise, both sides are compared after the SDK's formattingAddress.
 */
private fun String?.equalsAddress(other: String?): Boolean {
    if (this.isNullOrBlank() || other.isNullOrBlank()) return false
    return formattingAddress(this) == formattingAddress(other)
}

/**
 * Non-numeric text returns false, so it is never hidden as a zero amount.
 */
private fun String.isZeroDisplayAmount(): Boolean {
    return trim().toBigDecimalOrNull()?.compareTo(BigDecimal.ZERO) == 0
}
