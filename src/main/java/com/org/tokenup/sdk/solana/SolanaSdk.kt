/*
 * Implements WalletFunction for Solana-style chains. It reads native and token balances over
 * JSON-RPC, checks whether a recipient account or its associated token account exists, and builds
 * and sends native or token transfers. It also creates, derives and imports keypairs, encrypting
 * the mnemonic and private key with the caller's password, and signs and verifies UTF-8 messages
 * with Ed25519. Each chain call builds its own RpcClient from the URL it is given, so nothing is
 * shared between calls. The isWikon flag sends checks and transfers to a variant that derives
 * token accounts under TokenPrograms.WK_ASSOCIATED_TOKEN_PROGRAM_ID and also accepts hex keys.
 */
package com.org.tokenup.sdk.solana

import com.org.tokenup.sdk.WalletSdk
import com.org.tokenup.sdk.aes.CryptoJsAesUtil
import com.org.tokenup.sdk.bean.BalanceInfo
import com.org.tokenup.sdk.bean.BlockchainType
import com.org.tokenup.sdk.bean.TransactionResult
import com.org.tokenup.sdk.bean.TransferParams
import com.org.tokenup.sdk.bean.WalletAccount
import com.org.tokenup.sdk.core.WalletFunction
import java.math.BigDecimal
import java.math.BigInteger
import org.bitcoinj.core.Base58
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import org.bouncycastle.util.encoders.Hex
import org.p2p.solanaj.core.Account
import org.p2p.solanaj.core.PublicKey
import org.p2p.solanaj.core.Transaction
import org.p2p.solanaj.programs.AssociatedTokenProgram
import org.p2p.solanaj.programs.SystemProgram
import org.p2p.solanaj.rpc.RpcClient

/**
 * Holds no fields, so one instance can serve any number of calls. Errors are mostly reported as
 * Result.failure, false or an empty string rather than thrown.
 */
class SolanaSdk : WalletFunction {

    /**
     * Walks parsed.info.tokenAmount in a jsonParsed token account and reads uiAmountString and
     * decimals. It first uses reflection on declared fields. If reflection throws and the object
     * is a Map, it retries with map lookups. It never throws: every failure path ends in
     * BalanceInfo("0", "SPL", 0). getDeclaredField only sees fields declared on the exact runtime
     * class, so fields inherited from a superclass raise NoSuchFieldException and lead to the Map
     * path.
     */
    private fun parseTokenAccountData(dataObj: Any?): BalanceInfo {
        return try {
            println("DEBUG: parseTokenAccountData called with dataObj: $dataObj")
            println("DEBUG: dataObj class: ${dataObj?.javaClass?.name}")

            if (dataObj == null) {
                println("DEBUG: dataObj is null")
                // A missing data object is treated as an empty balance with 0 decimals rather than
                // as an error.
                return BalanceInfo("0", "SPL", 0)
            }

            try {
                // 使用反射来访问 TokenAccountInfo.Data 对象
                val dataClass = dataObj.javaClass
                println("DEBUG: Data class: $dataClass")

                // 获取 parsed 字段
                val parsedField = dataClass.getDeclaredField("parsed")
                // Fields may be private, so access is forced before each get.
                parsedField.isAccessible = true
                val parsedObj = parsedField.get(dataObj)
                println("DEBUG: parsed object: $parsedObj")

                // If any level of the chain is null, the reflection branch ends without returning,
                // and control falls through to the Map check below.
                if (parsedObj != null) {
                    // 从 parsed 对象中获取 info 字段
                    val parsedClass = parsedObj.javaClass
                    println("DEBUG: Parsed class: $parsedClass")

                    val infoField = parsedClass.getDeclaredField("info")
                    infoField.isAccessible = true
                    val infoObj = infoField.get(parsedObj)
                    println("DEBUG: info object: $infoObj")

                    if (infoObj != null) {
                        // 从 info 对象中获取 tokenAmount 字段
                        val infoClass = infoObj.javaClass
                        println("DEBUG: Info class: $infoClass")

                        val tokenAmountField = infoClass.getDeclaredField("tokenAmount")
                        tokenAmountField.isAccessible = true
                        val tokenAmountObj = tokenAmountField.get(infoObj)
                        println("DEBUG: tokenAmount object: $tokenAmountObj")

                        if (tokenAmountObj != null) {
                            // 从 tokenAmount 对象中获取所需字段
                            val tokenAmountClass = tokenAmountObj.javaClass
                            println("DEBUG: TokenAmount class: $tokenAmountClass")

                            val uiAmountStringField = tokenAmountClass.getDeclaredField("uiAmountString")
                            uiAmountStringField.isAccessible = true
                            // A null or non-String value becomes "0", so the caller always
                            // receives a string amount.
                            val uiAmountString = uiAmountStringField.get(tokenAmountObj) as? String ?: "0"
                            println("DEBUG: uiAmountString: $uiAmountString")

                            val decimalsField = tokenAmountClass.getDeclaredField("decimals")
                            decimalsField.isAccessible = true
                            val decimalsValue = decimalsField.get(tokenAmountObj)
                            // Accepts numeric or string decimals: 6 or "6" gives 6, and "abc" or
                            // null gives 0.
                            val decimals = when (decimalsValue) {
                                is Number -> decimalsValue.toInt()
                                is String -> decimalsValue.toIntOrNull() ?: 0
                                else -> 0
                            }
                            println("DEBUG: decimals: $decimals")

                            println("DEBUG: Successfully parsed - uiAmountString: $uiAmountString, decimals: $decimals")
                            return BalanceInfo(uiAmountString, "SPL", decimals)
                        }
                    }
                }
            } catch (e: Exception) {
                // Reflection errors such as a missing field are logged and swallowed here, so the
                // Map fallback still gets a chance.
                println("DEBUG: Reflection parsing failed: ${e.message}, trying fallback")
            }

            // 如果反射方法失败，使用 Map 方法作为备用
            if (dataObj is Map<*, *>) {
                println("DEBUG: Trying fallback Map parsing")
                // Each level is cast with as?, so a missing key or a wrongly typed level becomes
                // null and ends in "0" and 0. For example,
                // {"parsed":{"info":{"tokenAmount":{"uiAmountString":"12.5","decimals":6}}}} gives
                // BalanceInfo("12.5", "SPL", 6).
                val parsed = dataObj["parsed"] as? Map<*, *>
                val info = parsed?.get("info") as? Map<*, *>
                val tokenAmount = info?.get("tokenAmount") as? Map<*, *>
                val uiAmountString = tokenAmount?.get("uiAmountString") as? String ?: "0"
                val decimals = when (val decimalsValue = tokenAmount?.get("decimals")) {
                    is Number -> decimalsValue.toInt()
                    is String -> decimalsValue.toIntOrNull() ?: 0
                    else -> 0
                }
                println("DEBUG: Fallback parsed - uiAmountString: $uiAmountString, decimals: $decimals")
                return BalanceInfo(uiAmountString, "SPL", decimals)
            }

            // Reached when reflection met a null along the chain and the data is not a Map.
            println("DEBUG: All parsing methods failed, returning default balance")
            BalanceInfo("0", "SPL", 0)
        } catch (e: Exception) {
            // This outer catch only sees failures outside the inner reflection try, such as errors
            // while logging or in the Map path.
            println("DEBUG: Exception in parseTokenAccountData: ${e.message}")
            e.printStackTrace()
            BalanceInfo("0", "SPL", 0)
        }
    }

    /**
     * blockchainType is not forwarded; the lookup always goes through the Solana RPC client.
     */
    override suspend fun getBalance(address: String, blockchainType: BlockchainType, tokenAddress: String, rpcUrl: String, isWikon: Boolean, decimal: Int) = getSolanaBalance(address, tokenAddress, rpcUrl, isWikon, decimal)

    /**
     * A null or empty tokenAddress selects the native balance; any other value is treated as a
     * mint address. A bad address, an RPC error or an unexpected response is returned as
     * Result.failure.
     */
    private fun getSolanaBalance(address: String, tokenAddress: String?, rpcUrl: String, isWikon: Boolean = false, decimal: Int = -1): Result<BalanceInfo> {
        return try {
            val client = RpcClient(rpcUrl)
            if (!tokenAddress.isNullOrEmpty()) {
                // SPL Token 余额
                val filter = mapOf("mint" to tokenAddress)
                // jsonParsed makes the node return the account data already decoded into the
                // parsed/info/tokenAmount structure that parseTokenAccountData walks.
                val config = mapOf("encoding" to "jsonParsed")

                val tokenAccounts = client.api.getTokenAccountsByOwner(PublicKey(address),filter, config)
                val value = tokenAccounts.value
                println("DEBUG [getSolanaBalance]: 获取账户列表 - ${value.size}")
                // Only the first account in the result is read. Any further accounts of the same
                // owner and mint are not added to the balance.
                if (value.isNotEmpty()) {
                    val data = value[0].account.data
                    val balanceInfo = parseTokenAccountData(data)
                    Result.success(balanceInfo)
                } else {
                    // An owner with no account for this mint reports "0" with 0 decimals, since
                    // the mint's decimals are not fetched in this case.
                    Result.success(BalanceInfo("0", "SPL",0))
                }
            } else {
                // SOL 余额
                val balance = client.api.getBalance(PublicKey(address))
                // getBalance returns lamports, and one SOL is 10^9 lamports. Dividing by a power
                // of ten always terminates, so divide needs no rounding mode. toPlainString avoids
                // exponent notation: 1500000000 gives "1.5", and 1 gives "0.000000001" instead of
                // "1E-9".
                val balanceInSol = BigDecimal(balance).divide(BigDecimal(1000000000)).toPlainString()
                Result.success(BalanceInfo(balanceInSol, "SOL",9))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    /**
     * The returned Boolean is true when the recipient account, or its token account, already
     * exists.
     */
    override suspend fun checkAccountIsNew(params: TransferParams) = checkSolanaTransaction(params)

    private fun checkSolanaTransaction(transferParams: TransferParams): Result<Boolean> {
        // isWikon picks which associated-token program and constants are used to locate the
        // recipient's token account.
        return if (transferParams.isWikon) {
            onlyCheckWikoTransaction(transferParams)
        } else {
            onlyCheckSolanaTransaction(transferParams)
        }
    }

    /**
     * 检测 Wiko 链上接收方账户（或其代币关联账户）是否已存在
     * @param transferParams 转账参数
     * @return Result<Boolean> 接收方账户是否已存在
     */
    private fun onlyCheckWikoTransaction(transferParams: TransferParams): Result<Boolean> {
        return try {
            // Only two RPC reads are made: the mint account and then the derived account, or just
            // the recipient account for native coin.
            val client = RpcClient(transferParams.rpcUrl)


            // 验证接收方地址
            val toPK = PublicKey(transferParams.toAddress)

            println("DEBUG: 开始检测 Wiko 交易: - 从 ${transferParams.fromAddress} 到 ${transferParams.toAddress}")


            // 如果是 SPL 代币，需要查找接收方的关联代币账户
            if (!transferParams.tokenAddress.isNullOrEmpty()) {
                println("DEBUG: 开始检测 收账代币地址")
                // An invalid mint string throws here and becomes Result.failure.
                val mintPublicKey = PublicKey(transferParams.tokenAddress)

                // 获取 Mint 账户信息以确定使用哪个代币程序
                val mintAccountInfo = client.api.getAccountInfo(mintPublicKey)
                    ?: throw IllegalArgumentException("Mint账户不存在: ${transferParams.tokenAddress}")

                // The owner of a mint account is the token program that manages it. Reading it
                // here lets the same code serve legacy and Token-2022 mints. If the node reports
                // no account, value is null, owner throws, and the catch returns a failure.
                val tokenProgramIdStr = mintAccountInfo.value.owner
                val tokenProgramId = PublicKey(tokenProgramIdStr)
                println("DEBUG: Mint账户 tokenProgramIdStr: $tokenProgramIdStr")
                println("DEBUG: Mint账户 tokenProgramId: $tokenProgramId")

                // The associated token account is a program-derived address. Its seeds are
                // recipient, token program and mint, in that order, under this program. Changing
                // the seed order or the program ID gives a different address.
                val programId: PublicKey = TokenPrograms.WK_ASSOCIATED_TOKEN_PROGRAM_ID

                // 计算目标 ATA (使用实际的代币程序ID)
                val destinationATA = PublicKey.findProgramAddress(
                    listOf(
                        toPK.toByteArray(),
                        tokenProgramId.toByteArray(),
                        mintPublicKey.toByteArray()
                    ),
                    programId
                ).address

                println("DEBUG: 目标ATA: ${destinationATA.toBase58()}")

                val destinationAccountInfo = client.api.getAccountInfo(destinationATA)

                // The account counts as present only if it exists and is owned by the same token
                // program as the mint. An account at that address with any other owner yields
                // false.
                return Result.success(if(destinationAccountInfo?.value != null && destinationAccountInfo.value.owner == tokenProgramIdStr) true else false)
            }else{
                println("DEBUG: 检测 收账主币地址")
                // For native coin, the recipient exists if the node returns any account info. An
                // address that has never been funded gives false.
                val mintAccountInfo = client.api.getAccountInfo(toPK)
                println("DEBUG: Mint账户 tokenProgramIdStr: ${mintAccountInfo.value}")
                return Result.success(if(mintAccountInfo.value != null) true else false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    /**
     * 检测 Solana 链上接收方账户（或其代币关联账户）是否已存在
     * @param transferParams 转账参数
     * @return Result<Boolean> 接收方账户是否已存在
     */
    private fun onlyCheckSolanaTransaction(transferParams: TransferParams): Result<Boolean> {
        // Matches the Wiko check step for step, except that the address is derived under the
        // standard AssociatedTokenProgram.PROGRAM_ID.
        return try {
            val client = RpcClient(transferParams.rpcUrl)


            // 验证接收方地址
            val toPK = PublicKey(transferParams.toAddress)

            println("DEBUG: 开始检测 Solana 交易: - 从 ${transferParams.fromAddress} 到 ${transferParams.toAddress}")


            // 如果是 SPL 代币，需要查找接收方的关联代币账户
            if (!transferParams.tokenAddress.isNullOrEmpty()) {
                val mintPublicKey = PublicKey(transferParams.tokenAddress)

                // 获取 Mint 账户信息以确定使用哪个代币程序
                val mintAccountInfo = client.api.getAccountInfo(mintPublicKey)
                    ?: throw IllegalArgumentException("Mint账户不存在: ${transferParams.tokenAddress}")

                val tokenProgramIdStr = mintAccountInfo.value.owner
                val tokenProgramId = PublicKey(tokenProgramIdStr)
                println("DEBUG: Mint账户 tokenProgramIdStr: $tokenProgramIdStr")
                println("DEBUG: Mint账户 tokenProgramId: $tokenProgramId")

                // The standard associated-token program ID is the derivation program. The mint's
                // owner still supplies the token program seed.
                val ASSOCIATED_TOKEN_PROGRAM_ID = AssociatedTokenProgram.PROGRAM_ID

                // 计算目标 ATA (使用实际的代币程序ID)
                val destinationATA = PublicKey.findProgramAddress(
                    listOf(
                        toPK.toByteArray(),
                        tokenProgramId.toByteArray(),
                        mintPublicKey.toByteArray()
                    ),
                    ASSOCIATED_TOKEN_PROGRAM_ID
                ).address

                println("DEBUG: 目标ATA: ${destinationATA.toBase58()}")

                val destinationAccountInfo = client.api.getAccountInfo(destinationATA)

                // True only when the derived account exists and is owned by the mint's token
                // program, as in the Wiko check.
                return Result.success(if(destinationAccountInfo?.value != null && destinationAccountInfo.value.owner == tokenProgramIdStr) true else false)
            }else{
                println("DEBUG: 检测 收账主币地址")
                val mintAccountInfo = client.api.getAccountInfo(toPK)
                println("DEBUG: Mint账户 tokenProgramIdStr: ${mintAccountInfo.value}")
                return Result.success(if(mintAccountInfo.value != null) true else false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }



    override suspend fun transfer(params: TransferParams) = sendSolanaTransaction(params)

    private fun sendSolanaTransaction(transferParams: TransferParams): Result<TransactionResult> {
        // Both branches return the signature on success. Neither waits for confirmation.
        return if (transferParams.isWikon) {
            onlySendWikoTransaction(transferParams)
        } else {
            onlySendSolanaTransaction(transferParams)
        }
    }

    /**
     * Builds and sends one transaction from a Base58 secret key. For tokens it reads the mint's
     * owner and decimals, scales the amount, and derives the source and destination token
     * accounts. It adds a create instruction when the destination is missing, then a
     * TransferChecked. For native coin it adds one SystemProgram transfer. payerAccount is the
     * only signer passed to sendTransaction.
     */
    private fun onlySendSolanaTransaction(transferParams: TransferParams): Result<TransactionResult> {
        return try {
            val client = RpcClient(transferParams.rpcUrl)
            val privateKey = Base58.decode(transferParams.privateKey)
            val payerAccount = Account(privateKey)
            val fromPK = payerAccount.publicKey
            val toPK = PublicKey(transferParams.toAddress)

            // 验证私钥和地址匹配
            if (fromPK.toBase58() != transferParams.fromAddress) {
                throw IllegalArgumentException("私钥与发送方地址不匹配")
            }

            println("DEBUG: 开始转账 - 从 ${transferParams.fromAddress} 到 ${transferParams.toAddress}")

            val transaction = Transaction()
            if (!transferParams.tokenAddress.isNullOrEmpty()) {

                val mintPublicKey = PublicKey(transferParams.tokenAddress)
                val mintAccountInfo = client.api.getAccountInfo(mintPublicKey)
                    ?: throw IllegalArgumentException("Mint账户不存在: ${transferParams.tokenAddress}")

                val tokenProgramIdStr = mintAccountInfo.value.owner
                val tokenProgramId = PublicKey(tokenProgramIdStr)
                println("DEBUG: Mint账户 tokenProgramIdStr: $tokenProgramIdStr")
                println("DEBUG: Mint账户 tokenProgramId: $tokenProgramId")

                println("DEBUG: 期望的 Token-2022 ID: ${TokenPrograms.TOKEN_2022_PROGRAM_ID}")
                println("DEBUG: 是否匹配: ${tokenProgramIdStr == TokenPrograms.TOKEN_2022_PROGRAM_ID}")

                // isToken2022 only changes log output here, because both branches below build the
                // same TransferChecked instruction with the same arguments.
                val isToken2022 = tokenProgramIdStr == TokenPrograms.TOKEN_2022_PROGRAM_ID
                println("DEBUG: 检测到代币程序: ${if (isToken2022) "Token-2022" else "Legacy SPL"} ($tokenProgramIdStr)")

                // 获取代币信息
                val tokenSupply = client.api.getTokenSupply(mintPublicKey)
                // decimals comes from the mint's supply. It is used both to scale the amount and
                // as the decimals argument of TransferChecked, which the token program checks
                // against the mint.
                val decimals = tokenSupply.decimals

                // 计算实际转账数量
                val transferAmount = BigDecimal(transferParams.amount)
                    .multiply(BigDecimal.TEN.pow(decimals))
                    .toBigInteger()

                // 详细金额验证
                val maxLong = BigInteger.valueOf(Long.MAX_VALUE)

                // The amount is multiplied by 10^decimals, and toBigInteger truncates the
                // remaining fraction. For example, "1.2345678" with 6 decimals gives 1234567.8,
                // then 1234567. Amounts above Long.MAX_VALUE are rejected because the instruction
                // takes a Long.
                if (transferAmount > maxLong) {
                    throw IllegalArgumentException("金额超出 Long 范围")
                }

                val amountInSmallestUnits = transferAmount.toLong()

                // The source derivation below passes AssociatedTokenProgram.PROGRAM_ID directly,
                // which is the same value as this local.
                val ASSOCIATED_TOKEN_PROGRAM_ID = AssociatedTokenProgram.PROGRAM_ID
                // 计算源账户和目标账户的 ATA (使用正确的代币程序ID)
                val sourceATA = PublicKey.findProgramAddress(
                    listOf(
                        fromPK.toByteArray(),
                        tokenProgramId.toByteArray(),
                        mintPublicKey.toByteArray()
                    ),
                    AssociatedTokenProgram.PROGRAM_ID
                ).address

                // Uses the same seeds and program as the source, with the recipient in place of
                // the sender.
                val destinationATA = PublicKey.findProgramAddress(
                    listOf(
                        toPK.toByteArray(),
                        tokenProgramId.toByteArray(),
                        mintPublicKey.toByteArray()
                    ),
                    ASSOCIATED_TOKEN_PROGRAM_ID
                ).address

                println("DEBUG: 源ATA: ${sourceATA.toBase58()}")
                println("DEBUG: 目标ATA: ${destinationATA.toBase58()}")

                // 检查目标账户是否存在，如果不存在则创建
                val destinationAccountInfo = client.api.getAccountInfo(destinationATA)

                // The create instruction is added before the transfer. Instructions in a
                // transaction run in order, so the destination exists when TransferChecked
                // executes. The sender is passed as payer. An account owned by another program is
                // handled like a missing one.
                if (destinationAccountInfo?.value == null || destinationAccountInfo.value.owner != tokenProgramIdStr) {
                    println("DEBUG: 接收方ATA不存在或未初始化，添加创建指令 ${if (isToken2022) "(Token-2022)" else "(Legacy SPL)"}")
                    // 使用 AssociatedTokenProgramHelper 来创建指令
                    val createATAInstruction = AssociatedTokenProgramHelper.createIdempotent(
                        fromPK,           // payer
                        toPK,             // owner
                        mintPublicKey,    // token mint
                        tokenProgramId    // 使用实际的代币程序ID
                    )

                    transaction.addInstruction(createATAInstruction)
                } else {
                    println("DEBUG: 接收方ATA已存在且有效")
                }

                // Both branches produce identical instructions; only the log lines differ.
                if (isToken2022) {
                    // Token-2022 使用 TransferChecked 指令
                    println("DEBUG: 构建 Token-2022 TransferChecked 指令")
                    println("DEBUG: 使用 tokenProgramId: $tokenProgramId")
                    println("DEBUG: TokenPrograms.TOKEN_2022_PROGRAM_ID: ${TokenPrograms.TOKEN_2022_PROGRAM_ID}")

                    val transferCheckedInstruction = createTransferChecked(

                        sourceATA,        // source
                        destinationATA,   // destination
                        mintPublicKey,    // mint
                        fromPK,           // owner
                        amountInSmallestUnits,  // amount
                        decimals.toByte(),      // decimals
                        tokenProgramId    // 使用实际的代币程序ID
                    )

                    println("DEBUG: 创建的指令程序ID: ${transferCheckedInstruction.programId}")
                    transaction.addInstruction(transferCheckedInstruction)
                } else {
                    // Legacy SPL Token 也使用 TransferChecked 指令
                    println("DEBUG: 构建 Legacy SPL TransferChecked 指令")
                    transaction.addInstruction(
                        createTransferChecked(

                            sourceATA,        // source
                            destinationATA,   // destination
                            mintPublicKey,    // mint
                            fromPK,           // owner
                            amountInSmallestUnits,  // amount
                            decimals.toByte(),      // decimals
                            tokenProgramId    // 使用实际的代币程序ID
                        )
                    )
                }
            } else {
                // SOL 转账
                val lamports = BigDecimal(transferParams.amount).multiply(BigDecimal(1000000000)).toLong()
                // The amount is scaled by 10^9 lamports per SOL, and toLong drops any fraction.
                // For example, "0.5" gives 500000000.
                transaction.addInstruction(SystemProgram.transfer(fromPK, toPK, lamports))
            }

            // The returned signature identifies the submitted transaction. Success here means the
            // node accepted it, not that it has been confirmed.
            val signature = client.api.sendTransaction(transaction, payerAccount)
            println("DEBUG: 交易已发送: $signature")
            Result.success(TransactionResult(signature, true))
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    /**
     * Follows the standard path with these differences: the key may be hex or Base58, the Wiko
     * constants are used, and the associated program is passed explicitly to createIdempotent. A
     * single TransferChecked is always built.
     */
    private fun onlySendWikoTransaction(transferParams: TransferParams): Result<TransactionResult> {
        return try {
            val client = RpcClient(transferParams.rpcUrl)
            // 先尝试解析Hex，如果失败再尝试Base58
            val privateKey: ByteArray = try {
                // Hex is tried first. A string that Hex.decode rejects is retried as Base58, and
                // if that also fails the outer catch returns a failure.
                Hex.decode(transferParams.privateKey)
            } catch (e: Exception) {
                // 尝试Base58解码
                Base58.decode(transferParams.privateKey)
            }
            val payerAccount = Account(privateKey)
            val fromPK = payerAccount.publicKey
            val toPK = PublicKey(transferParams.toAddress)

            // 验证私钥和地址匹配
            if (fromPK.toBase58() != transferParams.fromAddress) {
                throw IllegalArgumentException("私钥与发送方地址不匹配")
            }

            // Timestamps are logged at start and after sending, so the send latency can be read
            // from the log.
            println("DEBUG: 开始转账 - 从 ${transferParams.fromAddress} 到 ${transferParams.toAddress}  ${System.currentTimeMillis()}")

            val transaction = Transaction()
            if (!transferParams.tokenAddress.isNullOrEmpty()) {

                val mintPublicKey = PublicKey(transferParams.tokenAddress)
                val mintAccountInfo = client.api.getAccountInfo(mintPublicKey)
                    ?: throw IllegalArgumentException("Mint账户不存在: ${transferParams.tokenAddress}")

                val tokenProgramIdStr = mintAccountInfo.value.owner
                val tokenProgramId = PublicKey(tokenProgramIdStr)
                println("DEBUG: Mint账户 tokenProgramIdStr: $tokenProgramIdStr")
                println("DEBUG: Mint账户 tokenProgramId: $tokenProgramId")

                println("DEBUG: 期望的 Token-2022 ID: ${TokenPrograms.WK_TOKEN_2022_PROGRAM_ID}")
                println("DEBUG: 是否匹配: ${tokenProgramIdStr == TokenPrograms.WK_TOKEN_2022_PROGRAM_ID}")

                // As in the standard path, isToken2022 only affects logging. The transfer
                // instruction is the same either way.
                val isToken2022 = tokenProgramIdStr == TokenPrograms.WK_TOKEN_2022_PROGRAM_ID
                println("DEBUG: 检测到代币程序: ${if (isToken2022) "Token-2022" else "Legacy SPL"} ($tokenProgramIdStr)")

                // 获取代币信息
                val tokenSupply = client.api.getTokenSupply(mintPublicKey)
                val decimals = tokenSupply.decimals
                println("DEBUG: decimals: $decimals ")

                // 计算实际转账数量
                val transferAmount = BigDecimal(transferParams.amount)
                    .multiply(BigDecimal.TEN.pow(decimals))
                    .toBigInteger()

                // 详细金额验证
                val maxLong = BigInteger.valueOf(Long.MAX_VALUE)

                if (transferAmount > maxLong) {
                    throw IllegalArgumentException("金额超出 Long 范围")
                }

                val amountInSmallestUnits = transferAmount.toLong()

                // Both token accounts are derived under the Wiko associated-token program, and the
                // same program is passed to the create instruction. Keeping these in step makes
                // the created account land at destinationATA.
                val ASSOCIATED_TOKEN_PROGRAM_ID = TokenPrograms.WK_ASSOCIATED_TOKEN_PROGRAM_ID
                // 计算源账户和目标账户的 ATA (使用正确的代币程序ID)
                val sourceATA = PublicKey.findProgramAddress(
                    listOf(
                        fromPK.toByteArray(),
                        tokenProgramId.toByteArray(),
                        mintPublicKey.toByteArray()
                    ),
                    ASSOCIATED_TOKEN_PROGRAM_ID
                ).address

                val destinationATA = PublicKey.findProgramAddress(
                    listOf(
                        toPK.toByteArray(),
                        tokenProgramId.toByteArray(),
                        mintPublicKey.toByteArray()
                    ),
                    ASSOCIATED_TOKEN_PROGRAM_ID
                ).address

                println("DEBUG: 源ATA: ${sourceATA.toBase58()}")
                println("DEBUG: 目标ATA: ${destinationATA.toBase58()}")

                // 检查目标账户是否存在，如果不存在则创建
                val destinationAccountInfo = client.api.getAccountInfo(destinationATA)

                // The account is created when missing or owned by a program other than the mint's.
                // The create instruction precedes the transfer so that the transfer finds it.
                if (destinationAccountInfo?.value == null || destinationAccountInfo.value.owner != tokenProgramIdStr) {
                    println("DEBUG: 接收方ATA不存在或未初始化，添加创建指令 ${if (isToken2022) "(Token-2022)" else "(Legacy SPL)"}")
                    // 使用 AssociatedTokenProgramHelper 来创建指令
                    val createATAInstruction = AssociatedTokenProgramHelper.createIdempotent(
                        fromPK,           // payer
                        toPK,             // owner
                        mintPublicKey,    // token mint
                        tokenProgramId,    // 使用实际的代币程序ID
                        ASSOCIATED_TOKEN_PROGRAM_ID
                    )

                    transaction.addInstruction(createATAInstruction)
                } else {
                    println("DEBUG: 接收方ATA已存在且有效")
                }

                println("DEBUG: 构建 Token-2022 TransferChecked 指令")
                println("DEBUG: 使用 tokenProgramId: $tokenProgramId")
                println("DEBUG: TokenPrograms.TOKEN_2022_PROGRAM_ID: ${TokenPrograms.WK_TOKEN_2022_PROGRAM_ID}")

                // TransferChecked is always used, with the mint's actual owner as the program and
                // the mint's decimals as the check value.
                val transferCheckedInstruction = createTransferChecked(

                    sourceATA,        // source
                    destinationATA,   // destination
                    mintPublicKey,    // mint
                    fromPK,           // owner
                    amountInSmallestUnits,  // amount
                    decimals.toByte(),      // decimals
                    tokenProgramId    // 使用实际的代币程序ID
                )

                println("DEBUG: 创建的指令程序ID: ${transferCheckedInstruction.programId}")
                transaction.addInstruction(transferCheckedInstruction)

            } else {
                // SOL 转账
                val lamports = BigDecimal(transferParams.amount).multiply(BigDecimal(1000000000)).toLong()
                // Native amount in lamports, truncated as in the standard path: "2.25" gives
                // 2250000000.
                transaction.addInstruction(SystemProgram.transfer(fromPK, toPK, lamports))
            }

            // The sender is the only signer. The result carries the signature and true;
            // confirmation is not awaited.
            val signature = client.api.sendTransaction(transaction, payerAccount)
            println("DEBUG: 交易已发送: $signature  ${System.currentTimeMillis()}")
            Result.success(TransactionResult(signature, true))
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    /**
     * blockchainType is ignored, and the account is always tagged SOLANA.
     */
    override fun createNewAccount(blockchainType: BlockchainType, password: String) = createSolanaAccount(password)

    /**
     * Generates a fresh mnemonic through WalletSdk, derives an account with an empty passphrase,
     * and Base58-encodes its secret key. The mnemonic and the key are each encrypted with the
     * password. The password itself is also placed in the WalletAccount unchanged.
     */
    private fun createSolanaAccount(password: String): Result<WalletAccount> = try {
        // 复用 WalletSdk 的助记词生成方法
        val mnemonicResult = WalletSdk.getMnemonic()
        if (mnemonicResult.isSuccess) {
            val mnemonic = mnemonicResult.getOrThrow()
            // Splitting on single spaces means a doubled space would produce an empty word in the
            // list.
            val words = mnemonic.toString().split(" ")
            val account = Account.fromBip44Mnemonic(words, "")
            val privateKeyImport = Base58.encode(account.secretKey)
            val publicKey = account.publicKey.toBase58()
            val mnemonicImport = CryptoJsAesUtil.encrypt(password, mnemonic.toString())
            val privateKeyImportEn = CryptoJsAesUtil.encrypt(password, privateKeyImport)
            Result.success(WalletAccount(publicKey, mnemonicImport, privateKeyImportEn, password, BlockchainType.SOLANA))
        } else {
            // A Result that is not success always holds an exception, so !! cannot fail here.
            Result.failure(mnemonicResult.exceptionOrNull()!!)
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * There is no try/catch on this path. An exception from derivation or encryption is thrown to
     * the caller rather than wrapped in Result.failure.
     */
    override fun derivationAccount(blockchainType: BlockchainType, mnemonic: String, index: Int, password: String): Result<WalletAccount> = Result.success(derivationSolanaAccount(mnemonic, index,password))

    /**
     * index selects which account SolanaDerivation.derive returns for the mnemonic. The output
     * layout matches createSolanaAccount: Base58 secret key, encrypted mnemonic and encrypted key.
     */
    private fun derivationSolanaAccount(mnemonic: String, index: Int, password: String): WalletAccount {
        val account = SolanaDerivation.derive(mnemonic, index)
        val privateKeyImport = Base58.encode(account.secretKey)
        val publicKey = account.publicKey.toBase58()
        val mnemonicImport = CryptoJsAesUtil.encrypt(password, mnemonic)
        val privateKeyImportEn = CryptoJsAesUtil.encrypt(password, privateKeyImport)
        return WalletAccount(publicKey, mnemonicImport, privateKeyImportEn, password, BlockchainType.SOLANA)
    }

    override fun isValidPrivateKey(privateKey: String, blockchainType: BlockchainType): Boolean {
        return isValidSolanaPrivateKey(privateKey)
    }

    /**
     * Valid means the key decodes as Base58 to exactly 64 bytes and Account accepts it. Any
     * decoding or construction exception counts as invalid. Hex keys are not accepted here.
     */
    private fun isValidSolanaPrivateKey(privateKey: String): Boolean = try {
        val decoded = Base58.decode(privateKey)
        if (decoded.size != 64) {
            // The return exits the whole function from inside the try expression, so the size
            // check short-circuits before Account is built.
            return false
        }

        val account = Account(decoded)
        account.publicKey.toByteArray().size == 32
    } catch (e: Exception) {
        false
    }

    override fun importPrivateKeyAccount(privateKey: String, blockchainType: BlockchainType, password: String): Result<WalletAccount> {
        return importSolanaPrivateKey(privateKey, password)

    }

    /**
     * The Base58 string as given is encrypted, not re-encoded from the bytes. Although named
     * mnemonicImport, the value holds the encrypted private key and fills the private-key slot.
     * The mnemonic slot is null because none exists for an imported key.
     */
    private fun importSolanaPrivateKey(privateKey: String, password: String): Result<WalletAccount> = try {
        val privateKeyBytes = Base58.decode(privateKey)
        val account = Account(privateKeyBytes)
        val publicKey = account.publicKey.toBase58()
        val mnemonicImport = CryptoJsAesUtil.encrypt(password, privateKey)
        Result.success(WalletAccount(publicKey, null, mnemonicImport, password, BlockchainType.SOLANA))
    } catch (e: Exception) {
        Result.failure(e)
    }

    override fun importMnemonicAccount(mnemonic: String, blockchainType: BlockchainType, password: String): Result<WalletAccount> {
        return importSolanaMnemonic(mnemonic, password)
    }

    private fun importSolanaMnemonic(mnemonic: String, password: String): Result<WalletAccount> = try {

        // Uses an empty passphrase and index 0. The returned pair is destructured as the private
        // key first and the address second.
        val (privateKey, address) = SolanaWalletHelper.importFromMnemonic(mnemonic, "", 0)
        val mnemonicEn =CryptoJsAesUtil.encrypt(password, mnemonic)
        val privateKeyEn = CryptoJsAesUtil.encrypt(password, privateKey)
        Result.success(WalletAccount(address, mnemonicEn, privateKeyEn, password, BlockchainType.SOLANA))
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Accepts a hex or Base58 secret key and signs the UTF-8 bytes of the message with Ed25519. It
     * returns the 64-byte signature in Base58. It returns "" when the key cannot be decoded or
     * signing fails, so callers must treat an empty string as an error.
     */
    override fun signMessage(blockchainType: BlockchainType, message: String, privateKey: String): String {
        val bytes: ByteArray = try {
            Hex.decode(privateKey)
        } catch (e: Exception) {
            try {
                Base58.decode(privateKey)
            } catch (e: Exception) {
                return ""
            }
        }

        return try {
            // 使用私钥创建账户
            val account = Account(bytes)
            // 将消息转换为字节数组
            val messageBytes = message.toByteArray(Charsets.UTF_8)

            // 手动进行ED25519签名
            val signer = Ed25519Signer()
            // 完整的64字节私钥
            val fullPrivateKeyBytes = account.secretKey
            // 对于Ed25519Signer，我们需要使用前32字节作为私钥种子
            val seedBytes = fullPrivateKeyBytes.copyOfRange(0, 32)
            // A 64-byte Solana secret key is the 32-byte Ed25519 seed followed by the public key.
            // Only bytes 0 to 31 are passed, read from offset 0.
            val privateKeyParams = Ed25519PrivateKeyParameters(seedBytes, 0)
            
            signer.init(true, privateKeyParams)
            signer.update(messageBytes, 0, messageBytes.size)
            // Ed25519 signing is deterministic, so the same key and message always give the same
            // signature. This lets the output be checked against verifyMessageSignature.
            val signatureBytes = signer.generateSignature()

            // 将签名转换为Base58编码并返回
            Base58.encode(signatureBytes)
        } catch (e: Exception) {
            // 如果发生异常，返回空字符串
            ""
        }
    }
    /**
     * Although named for sending, this only signs: it returns the same Base58 signature as
     * signMessage, wrapped in Result. Decode and signing errors become failures instead of an
     * empty string.
     */
    fun signMessageAndSendTransaction(message: String, privateKey: String, rpcUrl: String): Result<String> {
        return try {
            // 解析私钥
            val privateKeyBytes = try {
                Hex.decode(privateKey)
            } catch (e: Exception) {
                try {
                    Base58.decode(privateKey)
                } catch (e2: Exception) {
                    // Returns from the whole function with the Base58 decoding error; the earlier
                    // hex error is discarded.
                    return Result.failure(e2)
                }
            }
            
            val account = Account(privateKeyBytes)
            val messageBytes = message.toByteArray(Charsets.UTF_8)
            
            // 手动进行ED25519签名，确保只签名消息字符串
            val fullPrivateKeyBytes = account.secretKey
            val seedBytes = fullPrivateKeyBytes.copyOfRange(0, 32)
            val signer = Ed25519Signer()
            val privateKeyParams = Ed25519PrivateKeyParameters(seedBytes, 0)
            
            signer.init(true, privateKeyParams)
            signer.update(messageBytes, 0, messageBytes.size)
            val signatureBytes = signer.generateSignature()
            
            val signature = Base58.encode(signatureBytes)
            
            Result.success(signature)
            
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 验证消息对应的签名是否有效
     * @param message 消息字符串
     * @param signature Base58编码的签名数据
     * @param publicKey Base58编码的公钥
     * @return 验证结果，true表示有效，false表示无效
     */
    fun verifyMessageSignature(
        message: String,
        signature: String,
        publicKey: String
    ): Boolean {
        // Checks a Base58 Ed25519 signature over the UTF-8 bytes of the message against a Base58
        // public key, so it accepts output of signMessage. A malformed signature, a bad key or any
        // other exception gives false instead of throwing.
        return try {
            // 解码签名数据和公钥
            val signatureBytes = Base58.decode(signature)
            // Ed25519 signatures are exactly 64 bytes, so any other length is rejected before the
            // key is parsed.
            if (signatureBytes.size != 64) return false
            
            val publicKeyBytes = PublicKey(publicKey).toByteArray()
            
            // 将消息字符串转换为字节数组
            val messageBytes = message.toByteArray(Charsets.UTF_8)
            
            // 使用Bouncycastle的Ed25519验证
            val signer = Ed25519Signer()
            val publicKeyParams = Ed25519PublicKeyParameters(publicKeyBytes, 0)
            // false selects verification mode, so the same signer class that signs above checks
            // the signature here.
            signer.init(false, publicKeyParams) // false表示验证模式
            signer.update(messageBytes, 0, messageBytes.size)
            
            signer.verifySignature(signatureBytes)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * A 32-byte key encodes to between 32 and 44 Base58 characters, so other lengths are rejected
     * without parsing. Within range, the address must also be accepted by the PublicKey
     * constructor. blockchainType is not consulted.
     */
    override fun checkAddress(address: String, blockchainType: BlockchainType): Boolean {
        return try {
            if (address.length in 32..44) {
                PublicKey(address)
                true
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }
}
