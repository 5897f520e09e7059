/*
 * Implements the WalletFunction contract for the Tron chain: it reads TRX and TRC20 balances,
 * builds, signs and broadcasts transfers, creates and imports accounts whose secrets are encrypted
 * with the caller's password, signs messages and raw transactions, and estimates fees. Every
 * network call fetches a client from TronNetwork.getApi(rpcUrl), and the class keeps no fields, so
 * calls share no state. Addresses pass through toHexAddress for API bodies and through
 * toAbiAddress for ABI encoding. A transfer runs in order: getNowBlock, build with
 * TronTransactionBuilder, signTransaction, hex-encode, then broadcastHex. Most methods turn
 * exceptions into Result.failure.
 */
package com.org.tokenup.sdk.impl.tron

import android.util.Log

import com.org.tokenup.sdk.WalletSdk
import com.org.tokenup.sdk.aes.CryptoJsAesUtil
import com.org.tokenup.sdk.bean.BalanceInfo
import com.org.tokenup.sdk.bean.BlockchainType
import com.org.tokenup.sdk.bean.EstimatedTransactionParams
import com.org.tokenup.sdk.bean.TokenMetaData
import com.org.tokenup.sdk.bean.TransactionResult
import com.org.tokenup.sdk.bean.TransferParams
import com.org.tokenup.sdk.bean.TronSignedTransactionParams
import com.org.tokenup.sdk.bean.TronSignedTransactionParams2
import com.org.tokenup.sdk.bean.TronTransactionCost
import com.org.tokenup.sdk.bean.WalletAccount
import com.org.tokenup.sdk.core.WalletFunction
import com.org.tokenup.sdk.impl.tron.net.TronNetwork

import java.math.BigDecimal
import java.math.BigInteger
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

import kotlin.text.Charsets
import kotlin.text.Regex

import org.json.JSONArray
import org.json.JSONObject
import org.tron.trident.abi.FunctionEncoder
import org.tron.trident.abi.FunctionReturnDecoder
import org.tron.trident.abi.TypeReference
import org.tron.trident.abi.datatypes.Bool
import org.tron.trident.abi.datatypes.Type
import org.tron.trident.abi.datatypes.Utf8String
import org.tron.trident.abi.datatypes.generated.Uint8
import org.tron.trident.utils.Numeric
import org.web3j.crypto.ECKeyPair
import org.web3j.crypto.Hash
import org.web3j.crypto.Sign

/**
 * Stateless, so one instance can serve several chains' RPC endpoints at once. Each method takes
 * its rpcUrl and apiKey per call.
 */
class TronSdk : WalletFunction {

    override suspend fun getBalance(
        address: String,
        blockchainType: BlockchainType,
        tokenAddress: String?,
        rpcUrl: String,
        isWikon: Boolean,
        apiKey: String
    ): Result<BalanceInfo> {
        Log.e("TronSdk", "getBalance start: address=$address, token=$tokenAddress, rpc=$rpcUrl")
        // A null or empty tokenAddress selects the native TRX path. Any other value is treated as
        // a TRC20 contract address.
        return if (!tokenAddress.isNullOrEmpty()) {
            getTrc20Balance(address, tokenAddress, rpcUrl, apiKey)
        } else {
            getTrxBalance(address, rpcUrl, apiKey)
        }
    }

    /**
     * Reads the account through getAccount and converts its balance from sun to TRX. The result
     * always reports the symbol "TRX" and 6 decimals.
     */
    private suspend fun getTrxBalance(address: String, rpcUrl: String, apiKey: String): Result<BalanceInfo> {
        return try {
            val api = TronNetwork.getApi(rpcUrl)
            val account = api.getAccount(apiKey, mapOf("address" to toHexAddress(address)))
            val balanceSun = account.balance
            // Dividing by 10^6 always terminates, so divide without a scale never throws here. For
            // example, 1_500_000 sun gives 1.5, and toPlainString keeps it as "1.5" instead of
            // scientific notation.
            val balanceTrx = BigDecimal(balanceSun).divide(BigDecimal(1_000_000))
            val rawBalance = balanceTrx.toPlainString()
            Result.success(BalanceInfo(rawBalance, "TRX", 6))
        } catch (e: Exception) {
            System.err.println("getTrxBalance error: $e")
            Result.failure(e)
        }
    }

    /**
     * Calls balanceOf through triggerConstantContract, which does not broadcast. It then scales
     * the raw integer by the token's decimals() and labels it with symbol(). A decimals failure
     * makes the whole result a failure, while a symbol failure only falls back to "TRC20".
     */
    private suspend fun getTrc20Balance(address: String, tokenAddress: String, rpcUrl: String, apiKey: String): Result<BalanceInfo> {
        return try {
            Log.i("TronSdk", "getTrc20Balance start: address=$address, token=$tokenAddress")
            val api = TronNetwork.getApi(rpcUrl)
            val hexOwner = toHexAddress(address)
            val hexContract = toHexAddress(tokenAddress)

            // Construct raw parameter for 'balanceOf(address)'
            // 64 chars for the 32-byte address (leftmost padded with zeros)
            var addrHex = hexOwner
            // toHexAddress turns a Base58 "T..." address into "0x"-prefixed hex, so the prefix is
            // removed before the ABI word is built.
            if (addrHex.startsWith("0x")) addrHex = addrHex.substring(2)
            // A 21-byte Tron address is 42 hex chars starting with the 41 network byte. The ABI
            // address word needs only the 20-byte body of 40 chars.
            if (addrHex.length == 42 && addrHex.startsWith("41")) addrHex = addrHex.substring(2) // Strip 41 if present for ABI
            // Left-pads the 40-char body with 24 zeros to fill one 32-byte ABI word of 64 hex
            // chars.
            val parameter = addrHex.padStart(64, '0')

            val body = HashMap<String, Any>()
            body["owner_address"] = hexOwner
            body["contract_address"] = hexContract
            body["function_selector"] = "balanceOf(address)"
            body["parameter"] = parameter

            Log.i("TronSdk", "getTrc20Balance requesting: owner=$hexOwner, contract=$hexContract, param=$parameter")
            val response = api.triggerConstantContract(apiKey, body)
            // When the node returns no constant result, the balance is reported as "0" with the
            // placeholder symbol "TRC20" and 0 decimals. No metadata calls are made in that case.
            if (response.constantResult.isNullOrEmpty()) {
                Log.i("TronSdk", "getTrc20Balance empty constantResult")
                return Result.success(BalanceInfo("0", "TRC20", 0))
            }

            val rawResult = response.constantResult[0]
            Log.i("TronSdk", "getTrc20Balance raw result: $rawResult")
            // The first constant result is the hex-encoded uint256 return of balanceOf. An empty
            // string is read as zero rather than passed to the parser.
            val amount = if (rawResult.isEmpty()) BigInteger.ZERO else Numeric.toBigInt(rawResult)
            
            // Read decimals and symbol from the token contract
            val decimals = getTokenDecimals(apiKey, rpcUrl, address, tokenAddress)
            val symbol = getTokenSymbol(apiKey, rpcUrl, address, tokenAddress)
            // Divisor is 10^decimals. With 6 decimals, a raw 123456789 becomes 123.456789.
            // Division by a power of ten always terminates, so divide needs no rounding mode.
            val divisor = BigDecimal.TEN.pow(decimals)
            val balance = BigDecimal(amount).divide(divisor)
            
            Log.i("TronSdk", "getTrc20Balance success: $balance $symbol")
            Result.success(BalanceInfo(balance.toPlainString(), symbol, decimals))
        } catch (e: Exception) {
            Log.e("TronSdk", "getTrc20Balance error", e)
            Result.failure(e)
        }
    }

    /**
     * Both lookups run against the same contract, using `address` only as the caller in the
     * constant call. Any exception from getTokenDecimals ends up as a failed Result.
     */
    override suspend fun getTokenMetaData(contractAddress: String, address: String, rpcUrl: String, apiKey: String): Result<TokenMetaData> {
        return try {
            val decimals = getTokenDecimals(apiKey, rpcUrl, address, contractAddress)
            val symbol = getTokenSymbol(apiKey, rpcUrl, address, contractAddress)
            Result.success(TokenMetaData(symbol, decimals))
        } catch (e: Exception) { Result.failure(e) }
    }

    /**
     * Calls decimals() as a constant call and decodes the first return word as a uint8. Unlike
     * getTokenSymbol it has no fallback: it logs and rethrows, so callers such as transfer and
     * getTrc20Balance fail when a contract cannot report decimals.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun getTokenDecimals(apiKey: String, rpcUrl: String, ownerAddress: String, tokenAddress: String): Int {
         return try {
             val api = TronNetwork.getApi(rpcUrl)
             val body = HashMap<String, Any>()
             body["owner_address"] = toHexAddress(ownerAddress)
             body["contract_address"] = toHexAddress(tokenAddress)
             body["function_selector"] = "decimals()"
             body["parameter"] = "" 
             
             val response = api.triggerConstantContract(apiKey, body)
             if (!response.constantResult.isNullOrEmpty()) {
                 // FunctionReturnDecoder takes a list of TypeReference<Type<*>>. The Uint8
                 // reference is cast to that generic form, which is why the unchecked-cast warning
                 // is suppressed.
                 val outputs = listOf(object : TypeReference<Uint8>() {}) as List<TypeReference<Type<*>>>
                 val decoded = FunctionReturnDecoder.decode(response.constantResult[0], outputs)
                 (decoded[0] as Uint8).value.toInt()
             } else {
                 // An empty result is made an error here, so the catch below logs and rethrows it
                 // like a network failure.
                 throw Exception("Empty constantResult")
             }
         } catch (e: Exception) {
             Log.w("TronSdk", "Failed to get decimals", e)
             throw e
         }
     }

    /**
     * Calls symbol() and decodes it as an ABI string. Either an empty constant result or any
     * exception yields the literal "TRC20", so this method never throws.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun getTokenSymbol(apiKey: String, rpcUrl: String, ownerAddress: String, tokenAddress: String): String {
        return try {
             val api = TronNetwork.getApi(rpcUrl)
             val body = HashMap<String, Any>()
             body["owner_address"] = toHexAddress(ownerAddress)
             body["contract_address"] = toHexAddress(tokenAddress)
             body["function_selector"] = "symbol()"
             body["parameter"] = ""
             
             val response = api.triggerConstantContract(apiKey, body)
             if (!response.constantResult.isNullOrEmpty()) {
                 // Only the dynamic `string` return layout is decoded here. A contract that
                 // returns a different type for symbol() makes the decoder or the cast throw,
                 // which leads to the "TRC20" fallback.
                 val outputs = listOf(object : TypeReference<Utf8String>() {}) as List<TypeReference<Type<*>>>
                 val decoded = FunctionReturnDecoder.decode(response.constantResult[0], outputs)
                 (decoded[0] as Utf8String).value
             } else {
                 "TRC20"
             }
        } catch (e: Exception) {
            Log.w("TronSdk", "Failed to get symbol", e)
            "TRC20"
        }
    }

    /**
     * Accepts only Base58Check strings whose payload is 21 bytes starting with 0x41, the Tron
     * mainnet address prefix. A bad checksum, bad characters or any other exception gives false.
     */
    override fun checkAddress(address: String, blockchainType: BlockchainType): Boolean {
        return try {
            // Base58Check decoding
            val decoded = TridentUtils.decodeBase58Check(address)
            // With 21 bytes, the first byte is the network prefix and the remaining 20 are the
            // account hash.
            decoded.size == 21 && decoded[0] == 0x41.toByte()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Uses the same format rule as checkAddress. It only checks the encoding and does not query
     * the chain for deployed code.
     */
    override fun checkContract(contractAddress: String, blockchainType: BlockchainType): Boolean {
        return try {
            // Base58Check decoding
            val decoded = TridentUtils.decodeBase58Check(contractAddress)
            decoded.size == 21 && decoded[0] == 0x41.toByte()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Builds either a native TRX transfer or a TRC20 transfer(address,uint256) trigger. Both
     * reference the current block from getNowBlock, are signed locally with the hex private key,
     * and are broadcast as hex. A successful broadcast yields the node's txid.
     */
    override suspend fun transfer(params: TransferParams): Result<TransactionResult> {
        return try {
            val api = TronNetwork.getApi(params.rpcUrl)
            val block = api.getNowBlock()
            
            val tx = if (params.tokenAddress.isNullOrEmpty()) {
                // Converts the TRX amount to sun. toLong drops any fraction below one sun, so
                // "0.0000015" becomes 1 sun.
                val amountSun = BigDecimal(params.amount).multiply(BigDecimal(1_000_000)).toLong()
                TronTransactionBuilder.buildTransfer(params.fromAddress, params.toAddress, amountSun, block)
            } else {
                // TRC20
                val decimals = getTokenDecimals(params.apiKey, params.rpcUrl, params.fromAddress, params.tokenAddress)
                // Scales the decimal amount into base units. With 6 decimals, "12.5" becomes
                // 12_500_000, and toBigInteger truncates any digits beyond the token's precision.
                val amountWei = BigDecimal(params.amount).multiply(BigDecimal.TEN.pow(decimals)).toBigInteger()
                
                // Use Trident's FunctionEncoder to get consistent hex data (handling prefix and padding)
                val function = org.tron.trident.abi.datatypes.Function(
                    "transfer",
                    listOf(toAbiAddress(params.toAddress), org.tron.trident.abi.datatypes.generated.Uint256(amountWei)),
                    listOf(object : TypeReference<Bool>() {})
                )
                // The encoded data holds the 4-byte selector followed by the ABI arguments, ready
                // to be the contract call's data.
                val data = FunctionEncoder.encode(function)

                // feeLimit is in sun. Without a caller value it defaults to 100_000_000 sun, which
                // is 100 TRX.
                TronTransactionBuilder.buildTriggerContract(
                    ownerAddress = params.fromAddress,
                    contractAddress = params.tokenAddress,
                    dataHex = data,
                    feeLimit = params.feeLimit?.toLong() ?: 100_000_000L,
                    block = block
                )
            }

            // Signing must come after building because the signature covers the serialized
            // raw_data, including the block reference taken above.
            val signedTx = signTransaction(tx, params.privateKey)
            val rawBytes = signedTx.toByteArray()
            val hexTx = Numeric.toHexString(rawBytes)
            // broadcastHex is given bare hex, so any "0x" added by toHexString is removed.
            val cleanHex = hexTx.removePrefix("0x")
            
            Log.i("TronSdk", "Broadcasting transaction: $cleanHex")
            val broadcastBody = HashMap<String, Any>()
            broadcastBody["transaction"] = cleanHex
            val result = api.broadcastHex(broadcastBody)
            Log.i("TronSdk", "Broadcast response: $result")

            // Only a literal Boolean true in "result" counts as success. A missing key or any
            // other type is treated as failure.
            val successResult = result["result"] as? Boolean ?: false
            
            if (successResult) {
                 val txid = result["txid"] as? String ?: ""
                 Result.success(TransactionResult(txid, true))
            } else {
                 // Picks the most specific error text available: "message" first, then "code",
                 // then the whole response map.
                 val msg = result["message"]?.toString() ?: result["code"]?.toString() ?: result.toString()
                 Result.failure(Exception("Broadcast failed: $msg"))
            }
        } catch (e: Exception) {
            Log.e("TronSdk", "Failed to transfer", e)
            Result.failure(e)
        }
    }

    /**
     * Generates a fresh mnemonic through WalletSdk, derives a key pair and address from it, and
     * returns both secrets encrypted with the password. A failed mnemonic result is passed on
     * unchanged.
     */
    override fun createNewAccount(
        blockchainType: BlockchainType,
        password: String
    ): Result<WalletAccount> {
        return try {
            val mnemonicResult = WalletSdk.getMnemonic()
            if (mnemonicResult.isFailure) {
                return Result.failure(mnemonicResult.exceptionOrNull()!!)
            }
            val mnemonic = mnemonicResult.getOrNull()!!
            val keyPair = TridentUtils.deriveTronKeyPair(mnemonic)
            val hexPrivate = Numeric.toHexStringWithPrefix(keyPair.privateKey)
            // BigInteger hex drops leading zeros, so a key whose top byte is zero would come out
            // shorter than 64 chars. The padding restores the fixed 32-byte width.
            val cleanHex = hexPrivate.removePrefix("0x").padStart(64, '0')
            val privateKey = cleanHex
            val address = TridentUtils.fromKeyPair(keyPair)
            println("createNewAccount result address:${address}")

            // Mnemonic and private key are stored only in CryptoJsAesUtil-encrypted form. The same
            // password must be used later to decrypt them.
            val walletAccount = WalletAccount(
                address = address,
                mnemonic = CryptoJsAesUtil.encrypt(password,mnemonic),
                privateKey = CryptoJsAesUtil.encrypt(password,privateKey),
                password = password,
                blockchainType = BlockchainType.TORN
            )
            Result.success(walletAccount)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Derives the account at the given index under account 0 from the mnemonic. No try/catch wraps
     * this body, so derivation or encryption errors propagate as exceptions instead of a failed
     * Result.
     */
    override fun derivationAccount(
        blockchainType: BlockchainType,
        mnemonic: String,
        index: Int,
        password: String
    ): Result<WalletAccount> {
        // The middle argument fixes the account level at 0, so only the index varies between
        // derived accounts.
        val credentials = TronDerivation.derive(mnemonic,0,index)
        val hexPrivate = Numeric.toHexStringWithPrefix(credentials.ecKeyPair.privateKey)
        val cleanHex = hexPrivate.removePrefix("0x").padStart(64, '0')
        val privateKey = cleanHex
        
        val walletAccount = WalletAccount(
                address = credentials.address,
                mnemonic = CryptoJsAesUtil.encrypt(password,mnemonic),
                privateKey = CryptoJsAesUtil.encrypt(password,privateKey),
                password = password,
                blockchainType = BlockchainType.TORN
            )

        return Result.success(walletAccount)
    }

    /**
     * Derives the address from a raw hex private key and stores the key encrypted. No mnemonic is
     * set on the resulting account.
     */
    override fun importPrivateKeyAccount(
        privateKey: String,
        blockchainType: BlockchainType,
        password: String
    ): Result<WalletAccount> {
         return try {
             val cleanKey = privateKey.removePrefix("0x")
             val privateKeyBytes = Numeric.hexStringToByteArray(cleanKey)
             
             // A secp256k1 private key is exactly 32 bytes. Any other length is rejected before
             // address derivation.
             if (privateKeyBytes.size != 32) {
                 throw IllegalArgumentException("Invalid Private Key")
             }
                          
             val address = TridentUtils.fromPrivateKey(privateKeyBytes)
             
             val walletAccount = WalletAccount(
                 address = address,
                 privateKey = CryptoJsAesUtil.encrypt(password,privateKey),
                 password = password,
                 blockchainType = BlockchainType.TORN
             )
             Result.success(walletAccount)
         } catch (e: Exception) {
             Result.failure(e)
         }
    }

    override fun importMnemonicAccount(
        mnemonic: String,
        blockchainType: BlockchainType,
        password: String
    ): Result<WalletAccount> {
        return try {
            val credentials = TronDerivation.derive(mnemonic, 0, 0) // index 0
            val hexPrivate = Numeric.toHexStringWithPrefix(credentials.ecKeyPair.privateKey)
            val cleanHex = hexPrivate.removePrefix("0x").padStart(64, '0')
            val privateKey = cleanHex

            val walletAccount = WalletAccount(
                address = credentials.address,
                mnemonic = CryptoJsAesUtil.encrypt(password,mnemonic),
                privateKey = CryptoJsAesUtil.encrypt(password,privateKey),
                password = password,
                blockchainType = BlockchainType.TORN
            )
            Result.success(walletAccount)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Validates in stages and returns false at the first failure: hex only, then 32 bytes, then a
     * value in 1..n-1 for the curve order n, then a derived address that passes checkAddress.
     */
    override fun isValidPrivateKey(
        privateKey: String,
        blockchainType: BlockchainType
    ): Boolean {
         return try {
            // Both prefix cases are removed. An empty string after removal then fails the regex,
            // which needs at least one hex digit.
            val cleanKey = privateKey.removePrefix("0x").removePrefix("0X")
            if (!cleanKey.matches(Regex("^[0-9a-fA-F]+$"))) return false
            
            val bytes = Numeric.hexStringToByteArray(cleanKey)
            // Requires 32 bytes, so a key such as "0x01" is rejected here even though it is a
            // valid scalar.
            if (bytes.size != 32) return false
            
            val bigInt = java.math.BigInteger(cleanKey, 16)
            // Zero is not a valid secp256k1 private key. A positive value is still checked against
            // the curve order below.
            if (bigInt <= java.math.BigInteger.ZERO) return false
            
            // Values at or above the curve order n are not valid scalars.
            val secp256k1N = java.math.BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEBAAEDCE6AF48A03BBFD25E8CD0364141", 16)
            if (bigInt >= secp256k1N) return false
            
             // Check if it can be mapped to a valid Tron address
             val address = TridentUtils.fromPrivateKey(bytes)
             // The final result comes from checkAddress on the derived address, so a key only
             // passes if it also yields a well-formed 0x41 Base58Check address.
             checkAddress(address, blockchainType)
         } catch (e: Exception) {
             false
         }
    }

    /**
     * Produces a 65-byte r||s||v signature over Keccak-256 of the prefixed message, returned as
     * "0x" plus 130 hex chars.
     */
    override fun signMessage(
        blockchainType: BlockchainType,
        message: String,
        privateKey: String
    ): Result<String> {
        return try {
            // Tron message signing: Keccak256("\x19TRON Signed Message:\n" + len + message) -> Sign
            
            val msgBytes = try {
                // A "0x"-prefixed message is signed as its decoded bytes, and anything else as
                // UTF-8 text. If hex decoding throws, the text bytes are used instead.
                if (Numeric.containsHexPrefix(message)) {
                    Numeric.hexStringToByteArray(message)
                } else {
                    message.toByteArray(Charsets.UTF_8)
                }
            } catch (e: Exception) {
                message.toByteArray(Charsets.UTF_8)
            }

            // Tron signing prefix
            val prefix = "\u0019TRON Signed Message:\n${msgBytes.size}"
            // The length in the prefix is the decimal byte count of the message. "hello" gives
            // "…Message:\n5", and a 3-byte hex payload gives "…Message:\n3".
            val prefixBytes = prefix.toByteArray(Charsets.UTF_8)
            val dataToSign = ByteArray(prefixBytes.size + msgBytes.size)
            System.arraycopy(prefixBytes, 0, dataToSign, 0, prefixBytes.size)
            System.arraycopy(msgBytes, 0, dataToSign, prefixBytes.size, msgBytes.size)

            val hash = Hash.sha3(dataToSign) // Keccak-256
            
            val skBytes = Numeric.hexStringToByteArray(privateKey.removePrefix("0x"))
            val keyPair = ECKeyPair.create(skBytes)
            // false stops signMessage from hashing again, because `hash` is already the Keccak
            // digest.
            val signature = Sign.signMessage(hash, keyPair, false)
            
            // r and s are padded to 64 hex chars each so the combined string always has fixed
            // offsets. v is padded to 2 chars.
            val r = Numeric.toHexStringNoPrefix(signature.r).padStart(64, '0')
            val s = Numeric.toHexStringNoPrefix(signature.s).padStart(64, '0')
            val v = Numeric.toHexStringNoPrefix(signature.v).padStart(2, '0')
            
            Result.success("0x$r$s$v")
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Follows the same build and sign steps as transfer but does not broadcast. It returns the
     * serialized signed transaction for the caller to send later.
     */
    suspend fun sendTronTransaction(params: TronSignedTransactionParams): Result<String> {
        // Logic similar to transfer but returns hex string only
        return try {
            val api = TronNetwork.getApi(params.rpcUrl)
            val block = api.getNowBlock()

            val tx = if (params.tokenAddress.isNullOrEmpty()) {
                val amountSun = BigDecimal(params.amount).multiply(BigDecimal(1_000_000)).toLong()
                TronTransactionBuilder.buildTransfer(params.fromAddress, params.toAddress, amountSun, block)
            } else {
                val decimals = getTokenDecimals(params.apiKey, params.rpcUrl, params.fromAddress, params.tokenAddress)
                val amountWei = BigDecimal(params.amount).multiply(BigDecimal.TEN.pow(decimals)).toBigInteger()
                
                val function = org.tron.trident.abi.datatypes.Function(
                    "transfer",
                    listOf(toAbiAddress(params.toAddress), org.tron.trident.abi.datatypes.generated.Uint256(amountWei)),
                    listOf(object : TypeReference<Bool>() {})
                )
                val data = FunctionEncoder.encode(function)

                TronTransactionBuilder.buildTriggerContract(
                    ownerAddress = params.fromAddress,
                    contractAddress = params.tokenAddress,
                    dataHex = data,
                    feeLimit = params.feeLimit?.toLong() ?: 100_000_000L,
                    block = block
                )
            }

            val signedTx = signTransaction(tx, params.privateKey)
             val rawBytes = signedTx.toByteArray()
            // Numeric.toHexString adds "0x". sendRawTransaction strips that prefix, so this output
            // can be passed to it directly.
            val hexTx = Numeric.toHexString(rawBytes)
            Result.success(hexTx) // Return hex without broadcasting
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Hands the raw-data hex and key to TronTransactionSigner.signTransaction and returns its
     * string as is. Nothing is built or broadcast here.
     */
    override suspend fun sendTronTransaction2(params: TronSignedTransactionParams2): Result<String> {
         return try {
            val signature = TronTransactionSigner.signTransaction(
                params.rawDataHex,
                params.privateKey
            )
             Result.success(signature)
         } catch (e: Exception) {
             Result.failure(e)
         }
    }

     /**
      * Broadcasts an already-signed transaction given as hex, with or without "0x". The success
      * rule and error message selection match transfer.
      */
     override suspend fun sendRawTransaction(rpcUrl: String, data: String): Result<String> {
        return try {
             val api = TronNetwork.getApi(rpcUrl)
             // The broadcast endpoint is given bare hex, so the prefix is dropped.
             val cleanHex = data.removePrefix("0x")
             
             Log.i("TronSdk", "Broadcasting raw transaction: $cleanHex")
             val broadcastBody = HashMap<String, Any>()
             broadcastBody["transaction"] = cleanHex
             val result = api.broadcastHex(broadcastBody)
             Log.i("TronSdk", "Broadcast raw response: $result")

             // Success requires "result" to be a Boolean true. The txid falls back to an empty
             // string when the node omits it.
             val successResult = result["result"] as? Boolean ?: false
             
             if (successResult) {
                  val txid = result["txid"] as? String ?: ""
                  Result.success(txid)
             } else {
                  val msg = result["message"]?.toString() ?: result["code"]?.toString() ?: result.toString()
                  Result.failure(Exception("Broadcast failed: $msg"))
             }
         } catch (e: Exception) {
             Result.failure(e)
         }
     }


    /**
     * Looks up the receiver's account by its hex address and returns whether createTime is
     * positive. Because the catch returns success(true), this method never yields a failed Result.
     */
    override suspend fun checkAccountIsNew(params: TransferParams): Result<Boolean> {
        return try {
            val api = TronNetwork.getApi(params.rpcUrl)
             // Query account info of the receiver
             val account = api.getAccount(params.apiKey,mapOf("address" to toHexAddress(params.toAddress)))
             // Reports whether the account has a creation time
             Result.success(account.createTime > 0L)
        } catch (e: Exception) {
            // On any error, report true
            Result.success(true)
        }
    }

    /**
     * Estimates the sun cost of a transfer from the sender's free energy and bandwidth, the
     * receiver's account state and the current energy price. Shortfalls are priced in sun and
     * summed into trxFee in TRX, plus 1 TRX for a native transfer to a new receiver.
     */
    override suspend fun estimatedTransactionCost(params: EstimatedTransactionParams): Result<TronTransactionCost> {
        return try {
            val api = TronNetwork.getApi(params.rpcUrl)
            
            // Get dynamic energy price
            val energyFee = TronChainManager.getEnergyFee(params.rpcUrl)
            
            // Fetch user's actual resource stats
            val resource = try {
                api.getAccountResource(mapOf("address" to toHexAddress(params.fromAddress)))
            } catch (e: Exception) {
                com.org.tokenup.sdk.impl.tron.bean.TronAccountResourceBean()
            }
            
            // Spare staked energy, floored at 0 so over-used resources never count as a credit.
            val userEnergy = maxOf(resource.energyLimit - resource.energyUsed, 0)
            // Spare bandwidth adds staked and free allowances, each floored at 0. For example, a
            // staked 0/0 and free 600/250 gives 350.
            val userBandwidth = maxOf(resource.netLimit - resource.netUsed, 0) + 
                               maxOf(resource.freeNetLimit - resource.freeNetUsed, 0)
                               
            // Whether a contract address was given controls both the resource model and whether an
            // activation fee applies.
            val isTrc20 = !params.tokenAddress.isNullOrEmpty()
            
            // checkAccountIsNew reports true for an account with a creation time (and on errors)
            val isReceiverNew = !(checkAccountIsNew(params.toTransferParams()).getOrNull() ?: true)
            // Activation fee only applies to native TRX transfers
            val activationCount = if (isReceiverNew && !isTrc20) 1 else 0
            
            // Energy Required Estimation
            var estimatedEnergy: Long 
            var estimatedBandwidth: Long 

            if (isTrc20) {
                // A fixed bandwidth guess of 350 is used for a contract call. Energy comes from a
                // node simulation below.
                estimatedBandwidth = 350L
                try {
                    // Simulate the transfer to get the energy it needs
                      val decimals = getTokenDecimals(params.apiKey, params.rpcUrl, params.fromAddress, params.tokenAddress)
                      val amountWei = BigDecimal(params.amount).multiply(BigDecimal.TEN.pow(decimals)).toBigInteger()
                       val function = org.tron.trident.abi.datatypes.Function(
                            "transfer",
                            listOf(toAbiAddress(params.toAddress), org.tron.trident.abi.datatypes.generated.Uint256(amountWei)),
                            emptyList()
                        )
                        val data = FunctionEncoder.encode(function)
                        
                        val body = HashMap<String, Any>()
                        body["owner_address"] = toHexAddress(params.fromAddress)
                        body["contract_address"] = toHexAddress(params.tokenAddress!!)
                        body["function_selector"] = "transfer(address,uint256)"
                        
                        // FunctionEncoder returns the 4-byte selector plus params; the selector is passed separately,
                        // so strip its first 8 hex chars
                         val encoded=  data.removePrefix("0x").substring(8)
                      
                        // The parameter is the ABI argument words only, because function_selector
                        // already names the method.
                        body["parameter"] = encoded
                        body["visible"] = false
                      
                        val energyBean = api.estimateEnergy(body)
                        // energyRequired from the node is the simulated energy for exactly this
                        // amount and receiver.
                        estimatedEnergy = energyBean.energyRequired.toLong()
                        
                        // isReceiverNew is the negation of checkAccountIsNew, so this branch runs
                        // when that call returned false.
                        if (isReceiverNew) {
                            // Extra energy for a receiver without an account
                            estimatedEnergy += 25_000L
                        }
                } catch (e: Exception) {
                    // Any failure, including a missing decimals result, falls back to a flat
                    // 200_000 energy.
                    estimatedEnergy = 200_000L // Fallback
                }
            } else {
                // Native TRX Transfer
                estimatedBandwidth = 300L
                estimatedEnergy = 0L // TRX transfer requires Bandwidth, not Energy.
            }
            
            // Add buffer
            val safeEnergyLimit = (estimatedEnergy * 1.1).toLong() // 10% buffer
            // feeLimit is twice the raw estimate. For 30_000 energy, safeEnergyLimit is 33_000 and
            // feeLimit is 60_000.
            val feeLimit = (estimatedEnergy * 2.0).toLong() // Max fee limit suggestion (2x expected)
            
            // Only energy the sender lacks is paid for. With 33_000 needed and 10_000 available,
            // the shortfall is 23_000.
            val energyShortfall = maxOf(safeEnergyLimit - userEnergy, 0)
            
            val bandwidthShortfall = maxOf(estimatedBandwidth - userBandwidth, 0)
            // Each missing bandwidth point is priced at 1000 sun; the result is returned as
            // bandwidthCost. A shortfall of 350 gives 350_000 sun (0.35 TRX).
            val bandwidthTrxNeeded = bandwidthShortfall * 1000
            
            // Sum in sun. With an energyFee of 100, a 23_000 energy shortfall and 350 missing
            // bandwidth: 2_300_000 + 350_000 = 2_650_000 sun.
            val totalTrxNeeded = (energyShortfall * energyFee) + bandwidthTrxNeeded
            val maxTrxNeeded = maxOf(feeLimit * energyFee, 20_000_000) // At least 20 TRX for a max possible fee to be safe
            
            // movePointLeft(6) converts sun to TRX, so 2_650_000 sun becomes 2.65. A native
            // transfer to a new receiver with enough bandwidth gives 0 + 1 = 1 TRX.
            val totalTrxCost = BigDecimal(totalTrxNeeded).movePointLeft(6) + BigDecimal(activationCount) // 1 TRX activation
            
            // energyNeeded reports the buffered limit, while energyCost prices only the shortfall,
            // so energyCost can be 0 even when energyNeeded is large.
            Result.success(TronTransactionCost(
                bandwidthCost = bandwidthTrxNeeded,
                energyPrice = energyFee,
                trxFee = totalTrxCost,
                bandwidthNeeded = estimatedBandwidth,
                energyNeeded = safeEnergyLimit, // Return the limit we want to use
                energyCost = energyShortfall * energyFee,
            ))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Signs a transaction JSON received from a provider request by signing its raw_data_hex. It
     * returns the same JSON with a "signature" array added, and the other fields are kept.
     */
    suspend fun providerSignTransaction(params: com.org.tokenup.sdk.bean.TronProviderSignTransactionParams): Result<com.org.tokenup.sdk.bean.ProviderSignTransactionResult> {
        return try {
            val json = JSONObject(params.transaction)
            val rawDataHex = json.optString("raw_data_hex", "")
            // Without raw_data_hex there is nothing to sign, so the request fails early with an
            // explicit message.
            if (rawDataHex.isNullOrBlank()) {
                return Result.failure(IllegalArgumentException("Tron signTransaction: transaction JSON must contain raw_data_hex"))
            }
            val signature = TronTransactionSigner.signRawData(rawDataHex, params.privateKey.removePrefix("0x"))
            // JSONObject.put replaces any existing "signature" key, so the result holds exactly
            // one signature.
            json.put("signature", JSONArray().put(signature))
            Result.success(com.org.tokenup.sdk.bean.ProviderSignTransactionResult(json.toString()))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Signs a protobuf transaction by hashing its raw_data with SHA-256 and appending a 65-byte
     * r||s||v signature. The returned transaction is a new copy built from the input.
     */
    private fun signTransaction(tx: org.tron.trident.proto.Chain.Transaction, privateKey: String): org.tron.trident.proto.Chain.Transaction {
        val ecPair = ECKeyPair.create(Numeric.hexStringToByteArray(privateKey.removePrefix("0x")))
        val rawData = tx.rawData.toByteArray()
        // The digest is taken over raw_data only, so signatures never cover themselves.
        val hash = Hash.sha256(rawData)
        // false stops a second hash, since `hash` is already the SHA-256 digest.
        val signature = Sign.signMessage(hash, ecPair, false)
        
        val r = signature.r
        val s = signature.s
        val v = signature.v
        
        // Layout: r in bytes 0–31, s in 32–63, and the first byte of v at index 64.
        val signatureBytes = ByteArray(65)
        System.arraycopy(r, 0, signatureBytes, 0, 32)
        System.arraycopy(s, 0, signatureBytes, 32, 32)
        if (v.isNotEmpty()) signatureBytes[64] = v[0]
        
        val byteString = com.google.protobuf.ByteString.copyFrom(signatureBytes)
        // Uses addAllSignature, so a transaction that already had signatures keeps them and gains
        // this one.
        return tx.toBuilder().addAllSignature(listOf(byteString)).build()
    }

    /**
     * Converts any address form that toHexAddress accepts into the 20-byte body that ABI encoding
     * needs. The prefix and 41 byte are removed the same way as in getTrc20Balance.
     */
    private fun toAbiAddress(address: String): org.tron.trident.abi.datatypes.Address {
        var hex = toHexAddress(address)
        if (hex.startsWith("0x")) hex = hex.substring(2)
        if (hex.length == 42 && hex.startsWith("41")) hex = hex.substring(2)
        return org.tron.trident.abi.datatypes.Address(hex)
    }

    /**
     * Only strings starting with "T" are decoded from Base58Check into "0x"-prefixed hex of the
     * 21-byte address. Any other input, such as hex already starting with 41, is returned
     * unchanged.
     */
    private fun toHexAddress(address: String): String {
        return if (address.startsWith("T")) {
             Numeric.toHexString(TridentUtils.decodeBase58Check(address))
        } else {
             address
        }
    }
}
