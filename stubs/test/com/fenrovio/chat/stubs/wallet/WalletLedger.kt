// Stand-in state shared by the local chain nodes (EVM, Solana, Tron) and the wallet history API:
// balances per chain and the transfers the nodes accepted. Not a library: test-side bookkeeping.
package com.fenrovio.chat.stubs.wallet

import java.math.BigDecimal
import java.math.BigInteger

object WalletLedger {

    /**
     * One accepted transfer; amount in whole units of the token.
     */
    data class Transfer(
        val id: Int,
        val chainType: String,
        val chainId: Long,
        val hash: String,
        val from: String,
        val to: String,
        val amount: BigDecimal,
        val symbol: String,
        val decimals: Int,
        val contract: String,
        val fee: BigDecimal,
        val time: Long,
    )

    // chainType -> (token contract or "" for the coin) -> address -> smallest units
    private val balances = HashMap<String, HashMap<String, HashMap<String, BigInteger>>>()
    private val transfers = mutableListOf<Transfer>()

    private fun key(chainType: String, address: String) = if (chainType == "Ethereum") address.lowercase() else address

    @Synchronized
    fun balance(chainType: String, address: String, contract: String = ""): BigInteger =
        balances[chainType]?.get(contract.lowercase())?.get(key(chainType, address)) ?: BigInteger.ZERO

    @Synchronized
    fun credit(chainType: String, address: String, amount: BigInteger, contract: String = "") {
        val map = balances.getOrPut(chainType) { HashMap() }.getOrPut(contract.lowercase()) { HashMap() }
        map[key(chainType, address)] = (map[key(chainType, address)] ?: BigInteger.ZERO) + amount
    }

    /**
     * Moves amount (smallest units) and charges fee (smallest coin units) to from; false when
     * from cannot pay.
     */
    @Synchronized
    fun move(chainType: String, from: String, to: String, amount: BigInteger, fee: BigInteger, contract: String = ""): Boolean {
        if (contract.isEmpty()) {
            if (balance(chainType, from) < amount + fee) return false
        } else if (balance(chainType, from, contract) < amount || balance(chainType, from) < fee) {
            return false
        }
        credit(chainType, from, -amount, contract)
        credit(chainType, to, amount, contract)
        if (fee.signum() > 0) credit(chainType, from, -fee)
        return true
    }

    @Synchronized
    fun record(
        chainType: String, chainId: Long, hash: String, from: String, to: String, amount: BigInteger,
        symbol: String, decimals: Int, contract: String, fee: BigDecimal,
    ): Transfer {
        val transfer = Transfer(
            transfers.size + 1, chainType, chainId, hash, from, to, BigDecimal(amount).movePointLeft(decimals),
            symbol, decimals, contract, fee, System.currentTimeMillis()
        )
        transfers.add(transfer)
        return transfer
    }

    @Synchronized
    fun transfers(): List<Transfer> = transfers.toList()

    @Synchronized
    fun reset() {
        balances.clear()
        transfers.clear()
    }
}
