/*
 * Decodes the hex calldata of an EVM swap transaction into an EvmSwapParsedData holding the paid
 * and received tokens, their amounts, the token path, the recipient and the deadline. parse strips
 * the prefix, reads the four-byte selector and passes the remaining argument hex to one of four
 * fixed-layout router decoders or to the Universal Router decoder. The Universal Router decoder
 * walks the commands bytes alongside the inputs array and hands the first recognised swap command
 * to a V2 or V3 input decoder. When no command matches, it scans the words for addresses and an
 * amount instead. Every decoder reads 64-char ABI words through the shared helpers at the end,
 * doubling byte offsets found in the data to get hex positions, and no state is kept between
 * calls.
 */
package com.org.tokenup.sdk.impl.ethereum

import com.org.tokenup.sdk.bean.EvmSwapParsedData
import com.org.tokenup.sdk.bean.EvmSwapTokenItem
import java.math.BigInteger
import org.web3j.utils.Numeric

/**
 * EVM Swap 交易解析器
 *
 * 通过 ABI 解码，解析 Swap 协议的合约调用。
 */
object EvmSwapTxParser {

    // ========== 函数选择器（前 4 字节） ==========
    private const val SELECTOR_SWAP_EXACT_TOKENS_FOR_TOKENS = "38ed1739"
    private const val SELECTOR_SWAP_EXACT_TOKENS_FOR_ETH = "18cbafe5"
    private const val SELECTOR_SWAP_EXACT_ETH_FOR_TOKENS = "7ff36ab5"
    private const val SELECTOR_SWAP_TOKENS_FOR_EXACT_TOKENS = "8803dbee"
    /**
     * Selectors are compared against the lowercased first eight hex chars of the data, so these
     * constants must stay lowercase and unprefixed.
     */
    private const val SELECTOR_UNIVERSAL_ROUTER_EXECUTE = "3593564c" // 带 deadline
    private const val SELECTOR_UNIVERSAL_ROUTER_EXECUTE_NO_DEADLINE = "24856bc3" // 不带 deadline

    // ========== EVM 常量 ==========
    private const val WORD_HEX_LEN = 64

    // ========== Universal Router Command 常量 ==========
    private const val CMD_V3_SWAP_EXACT_IN = 0x00
    /**
     * Commands are masked with 0x3F before being compared with these values, so a command byte
     * with either of its top two bits set still matches.
     */
    private const val CMD_V3_SWAP_EXACT_OUT = 0x01
    private const val CMD_V2_SWAP_EXACT_IN = 0x08
    private const val CMD_V2_SWAP_EXACT_OUT = 0x09

    // ========== 公共解析入口 ==========

    /**
     * 解析 EVM Swap 交易数据
     *
     * @param contractAddress 交易目标合约地址
     * @param data 原始交易 data（hex）
     * @param txValue 交易携带的 ETH value（用于处理 swapExactETHForTokens 等场景）
     * @return 解析结果，失败返回 Result.failure
     */
    fun parse(
        contractAddress: String?,
        data: String,
        txValue: BigInteger? = null
    ): Result<EvmSwapParsedData> {
        // Exceptions thrown by the decoders are caught below and turned into a failure. These
        // include index errors from offsets that point past the data, number format errors and an
        // empty path passed to first() or last().
        return try {
            // Numeric.cleanHexPrefix drops a leading 0x, so data is accepted with or without it.
            val cleanData = Numeric.cleanHexPrefix(data)
            if (cleanData.length < 8) {
                return Result.failure(IllegalArgumentException("data too short to identify selector"))
            }

            // Lowercasing lets calldata written in uppercase hex still match the selector
            // constants.
            val selector = cleanData.take(8).lowercase()
            // From here on, every word index and byte offset counts from the first argument word,
            // because ABI head offsets are measured from there.
            val params = cleanData.substring(8)

            when (selector) {
                SELECTOR_SWAP_EXACT_ETH_FOR_TOKENS -> parseSwapExactETHForTokens(params, contractAddress, txValue)
                SELECTOR_SWAP_EXACT_TOKENS_FOR_ETH -> parseSwapExactTokensForETH(params, contractAddress)
                SELECTOR_SWAP_EXACT_TOKENS_FOR_TOKENS -> parseSwapExactTokensForTokens(params, contractAddress)
                SELECTOR_SWAP_TOKENS_FOR_EXACT_TOKENS -> parseSwapTokensForExactTokens(params, contractAddress)
                SELECTOR_UNIVERSAL_ROUTER_EXECUTE -> parseUniversalRouter(params, contractAddress, hasDeadline = true)
                SELECTOR_UNIVERSAL_ROUTER_EXECUTE_NO_DEADLINE -> parseUniversalRouter(params, contractAddress, hasDeadline = false)
                else -> Result.failure(IllegalArgumentException("Unsupported swap selector: 0x$selector"))
            }
        } catch (e: Exception) {
            // Any exception is reported as a failure, so callers never see an exception from
            // parse.
            Result.failure(e)
        }
    }

    // ========== 传统 Router 解析 ==========

    /**
     * swapExactETHForTokens(uint256 amountOutMin, address[] path, address to, uint256 deadline)
     */
    private fun parseSwapExactETHForTokens(
        params: String,
        contractAddress: String?,
        txValue: BigInteger?
    ): Result<EvmSwapParsedData> {
        // 参数布局：amountOutMin(0), offset_path(1), to(2), deadline(3) + dynamic data
        if (params.length < 4 * WORD_HEX_LEN) {
            return Result.failure(IllegalArgumentException("swapExactETHForTokens data too short"))
        }

        // Only the head is length-checked. The path array itself is read through its offset word
        // and may still run past the data, in which case the exception reaches the catch in parse.
        val amountOutMin = extractUint256(params, 0)
        val path = extractAddressArray(params, 1)
        val recipient = extractAddress(params, 2)
        val deadline = extractUint256(params, 3)

        // An empty path makes last() throw NoSuchElementException, which parse turns into a
        // failure.
        val tokens = listOf(
            // 收到的代币（path 最后一个）
            EvmSwapTokenItem(
                tokenAddress = path.last(),
                direction = "receive",
                amount = amountOutMin,
                amountType = "min",
                isNativeETH = false
            ),
            // 支付的 ETH（path 第一个 = WETH）
            EvmSwapTokenItem(
                tokenAddress = path.first(),
                direction = "pay",
                amount = txValue,
                amountType = "exact",
                isNativeETH = true
            )
        )

        // The pay amount is txValue as given, so it is null when the caller passes no value.
        return Result.success(
            EvmSwapParsedData(
                swapType = "swapExactETHForTokens",
                tokens = tokens,
                path = path,
                recipient = recipient,
                deadline = deadline,
                contractAddress = contractAddress
            )
        )
    }

    /**
     * swapExactTokensForETH(uint256 amountIn, uint256 amountOutMin, address[] path, address to, uint256 deadline)
     */
    private fun parseSwapExactTokensForETH(
        params: String,
        contractAddress: String?
    ): Result<EvmSwapParsedData> {
        // Five head words are needed (5 × 64 = 320 hex chars). The array contents are not covered
        // by this check.
        if (params.length < 5 * WORD_HEX_LEN) {
            return Result.failure(IllegalArgumentException("swapExactTokensForETH data too short"))
        }

        val amountIn = extractUint256(params, 0)
        val amountOutMin = extractUint256(params, 1)
        // The word at index 2 holds the byte offset of the path array; extractAddressArray follows
        // it to the length word and the elements.
        val path = extractAddressArray(params, 2)
        val recipient = extractAddress(params, 3)
        val deadline = extractUint256(params, 4)

        // The received side is flagged as native ETH, while its address is still the last path
        // entry taken from the calldata.
        val tokens = listOf(
            // 收到的 ETH（path 最后一个 = WETH）
            EvmSwapTokenItem(
                tokenAddress = path.last(),
                direction = "receive",
                amount = amountOutMin,
                amountType = "min",
                isNativeETH = true
            ),
            // 支付的代币（path 第一个）
            EvmSwapTokenItem(
                tokenAddress = path.first(),
                direction = "pay",
                amount = amountIn,
                amountType = "exact",
                isNativeETH = false
            )
        )

        return Result.success(
            EvmSwapParsedData(
                swapType = "swapExactTokensForETH",
                tokens = tokens,
                path = path,
                recipient = recipient,
                deadline = deadline,
                contractAddress = contractAddress
            )
        )
    }

    /**
     * swapExactTokensForTokens(uint256 amountIn, uint256 amountOutMin, address[] path, address to, uint256 deadline)
     */
    private fun parseSwapExactTokensForTokens(
        params: String,
        contractAddress: String?
    ): Result<EvmSwapParsedData> {
        // Same five-word head check as swapExactTokensForETH, with the same layout.
        if (params.length < 5 * WORD_HEX_LEN) {
            return Result.failure(IllegalArgumentException("swapExactTokensForTokens data too short"))
        }

        val amountIn = extractUint256(params, 0)
        val amountOutMin = extractUint256(params, 1)
        val path = extractAddressArray(params, 2)
        val recipient = extractAddress(params, 3)
        val deadline = extractUint256(params, 4)

        // Exact input gives the receive side as a minimum and the pay side as an exact amount.
        val tokens = listOf(
            // 收到的代币（path 最后一个）
            EvmSwapTokenItem(
                tokenAddress = path.last(),
                direction = "receive",
                amount = amountOutMin,
                amountType = "min",
                isNativeETH = false
            ),
            // 支付的代币（path 第一个）
            EvmSwapTokenItem(
                tokenAddress = path.first(),
                direction = "pay",
                amount = amountIn,
                amountType = "exact",
                isNativeETH = false
            )
        )

        return Result.success(
            EvmSwapParsedData(
                swapType = "swapExactTokensForTokens",
                tokens = tokens,
                path = path,
                recipient = recipient,
                deadline = deadline,
                contractAddress = contractAddress
            )
        )
    }

    /**
     * swapTokensForExactTokens(uint256 amountOut, uint256 amountInMax, address[] path, address to, uint256 deadline)
     */
    private fun parseSwapTokensForExactTokens(
        params: String,
        contractAddress: String?
    ): Result<EvmSwapParsedData> {
        // The head has the same shape as the exact-input functions, but words 0 and 1 mean
        // amountOut and amountInMax.
        if (params.length < 5 * WORD_HEX_LEN) {
            return Result.failure(IllegalArgumentException("swapTokensForExactTokens data too short"))
        }

        val amountOut = extractUint256(params, 0)
        val amountInMax = extractUint256(params, 1)
        val path = extractAddressArray(params, 2)
        val recipient = extractAddress(params, 3)
        val deadline = extractUint256(params, 4)

        // Exact output swaps the amount types: receive is exact, while pay is only an upper bound.
        val tokens = listOf(
            // 收到的代币（path 最后一个）
            EvmSwapTokenItem(
                tokenAddress = path.last(),
                direction = "receive",
                amount = amountOut,
                amountType = "exact",
                isNativeETH = false
            ),
            // 支付的代币（path 第一个）
            EvmSwapTokenItem(
                tokenAddress = path.first(),
                direction = "pay",
                amount = amountInMax,
                amountType = "max",
                isNativeETH = false
            )
        )

        return Result.success(
            EvmSwapParsedData(
                swapType = "swapTokensForExactTokens",
                tokens = tokens,
                path = path,
                recipient = recipient,
                deadline = deadline,
                contractAddress = contractAddress
            )
        )
    }

    // ========== Universal Router 解析 ==========

    /**
     * Universal Router execute 解析
     *
     * Solidity: function execute(bytes commands, bytes[] inputs, uint256 deadline)
     */
    private fun parseUniversalRouter(
        params: String,
        contractAddress: String?,
        hasDeadline: Boolean
    ): Result<EvmSwapParsedData> {
        // Exceptions here also become a failure locally, so the fallback is never reached once the
        // header or command bytes cannot be read.
        return try {
            // Integer division drops a trailing partial word, so wordCount counts only complete
            // 32-byte words.
            val wordCount = params.length / WORD_HEX_LEN

            // 读取头部：commands_offset, inputs_offset, deadline(optional)
            val commandsOffset = extractUint256(params, 0).toInt()
            // Both offsets are byte counts; for example, a commands offset of 0x60 puts the
            // commands length word at hex char 192, which is word 3.
            val inputsOffset = extractUint256(params, 1).toInt()
            // When hasDeadline is false, or only two head words exist, the deadline is reported as
            // zero.
            val deadline = if (hasDeadline && wordCount > 2) extractUint256(params, 2) else BigInteger.ZERO

            // 解析 bytes commands
            val commandsHexStart = commandsOffset * 2
            // A commands offset whose length word lies past the data is treated as malformed and
            // ends in a failure.
            if (commandsHexStart + WORD_HEX_LEN > params.length) {
                throw IllegalArgumentException("Invalid commands offset")
            }
            val commandsLenHex = params.substring(commandsHexStart, commandsHexStart + WORD_HEX_LEN)
            // cmdLen counts bytes, so the command hex is cmdLen × 2 chars. For example, a length
            // of 2 followed by 0x0b08 gives two commands.
            val cmdLen = BigInteger(commandsLenHex, 16).toInt()
            // The end is clipped to the data length, so truncated data yields fewer commands
            // instead of an exception.
            val commandsHex = params.substring(
                commandsHexStart + WORD_HEX_LEN,
                minOf(commandsHexStart + WORD_HEX_LEN + cmdLen * 2, params.length)
            )

            // 解析 bytes[] inputs
            // inputsOffset 是字节偏移量，转换为 hex 字符串中的 word 索引
            val inputsWordIndex = inputsOffset / 32
            // If the inputs offset points past the data, zero inputs are assumed, the loop does
            // not run and the address-scan fallback is used.
            val inputsArrayLen = if (inputsWordIndex < wordCount) {
                extractUint256(params, inputsWordIndex).toInt()
            } else {
                0
            }

            // These three collect the result of the first decoded swap command or, failing that,
            // the fallback.
            val tokens = mutableListOf<EvmSwapTokenItem>()
            var recipient = ""
            val parsedPath = mutableListOf<String>()

            // 遍历 commands 尝试匹配已知 Command
            for (i in 0 until minOf(inputsArrayLen, commandsHex.length / 2)) {
                // The command at index i is paired with the i-th input. The loop stops at
                // whichever of the two lists is shorter.
                val cmdHex = commandsHex.substring(i * 2, i * 2 + 2)
                // For example, a byte 0x88 masks to 0x08 and is decoded as a V2 exact-in swap.
                val cmd = cmdHex.toInt(16) and 0x3F // 掩码到 0x3F

                // 读取对应的 input 偏移
                val inputOffsetWordIndex = inputsWordIndex + 1 + i
                // The offset words for inputs follow the length word in order. Once one is
                // missing, no later input can be read either, so the loop stops rather than
                // skipping.
                if (inputOffsetWordIndex >= wordCount) break

                // This offset is relative to the start of the inputs contents, not to params.
                val inputOffset = extractUint256(params, inputOffsetWordIndex).toInt()
                // The input offset is a byte count, taken from the word after the one holding the
                // inputs length. For example, an inputs length at word 4 and an offset of 0x40 put
                // the input's length word at hex char 320 + 128 = 448.
                val inputDataStart = (inputsWordIndex + 1) * WORD_HEX_LEN + inputOffset * 2
                // 越界的 input 跳过，继续检查下一个 command
                if (inputDataStart + WORD_HEX_LEN > params.length) continue

                // 读取 input 长度
                val inputLenHex = params.substring(inputDataStart, inputDataStart + WORD_HEX_LEN)
                // inputLen is a byte count. As with the commands, the slice below is clipped to
                // the end of params.
                val inputLen = BigInteger(inputLenHex, 16).toInt()
                val inputDataHex = params.substring(
                    inputDataStart + WORD_HEX_LEN,
                    minOf(inputDataStart + WORD_HEX_LEN + inputLen * 2, params.length)
                )

                // Only the five swap command values are decoded; every other command is passed
                // over without reading its input.
                when (cmd) {
                    CMD_V3_SWAP_EXACT_IN, CMD_V3_SWAP_EXACT_OUT,
                    CMD_V2_SWAP_EXACT_IN, CMD_V2_SWAP_EXACT_OUT, 0x10 -> {
                        // 根据 cmd 决定 isExactIn / isV3（0x10 同样按 V3 exact-in 解析）
                        val isV3 = cmd == CMD_V3_SWAP_EXACT_IN || cmd == CMD_V3_SWAP_EXACT_OUT || cmd == 0x10
                        // In the mapping, 0x00 and 0x10 are V3 exact-in, 0x01 is V3 exact-out,
                        // 0x08 is V2 exact-in and 0x09 is V2 exact-out.
                        val isExactIn = cmd == CMD_V3_SWAP_EXACT_IN || cmd == CMD_V2_SWAP_EXACT_IN || cmd == 0x10
                        // The input hex starts after its own length word, so offsets inside it are
                        // relative to the input contents.
                        val parsed = if (isV3) {
                            parseV3SwapInput(inputDataHex, isExactIn)
                        } else {
                            parseV2SwapInput(inputDataHex, isExactIn)
                        }
                        // A null result (empty path or unreadable input) lets the loop go on to
                        // the next command.
                        if (parsed != null) {
                            tokens.addAll(parsed.tokens)
                            recipient = parsed.recipient
                            parsedPath.addAll(parsed.path)
                            // Only the first successfully decoded swap is reported; any later swap
                            // commands in the same call are ignored.
                            break // 取第一个有效的 swap command
                        }
                    }
                    else -> {
                        // 跳过不支持的 command
                    }
                }
            }

            // 如果没有匹配到任何 swap command，进行宽松兜底
            if (tokens.isEmpty()) {
                // This is a fallback. Any word whose first 12 bytes are zero and whose next 6 bytes
                // are not all zero counts as an address, so small numbers such as offsets, lengths
                // and amounts are not taken for one.
                val addresses = scanForAddresses(params)
                // The router's own address and the zero address are dropped, matched
                // case-insensitively. distinct keeps the first occurrence of each address in scan
                // order, and a null contractAddress filters nothing.
                val filteredAddresses = addresses.filter {
                    it.lowercase() != contractAddress?.lowercase() &&
                    it != "0x0000000000000000000000000000000000000000"
                }.distinct()

                // With fewer than two candidate addresses, the result is still a success, but with
                // empty tokens and an empty path.
                if (filteredAddresses.size >= 2) {
                    // 至少发现 2 个地址，假设最后一个是收到的代币，第一个是支付的代币
                    val fromToken = filteredAddresses.first()
                    val toToken = filteredAddresses.last()
                    // The same guessed amount is attached to both the pay and the receive entry.
                    val amount = findLikelyAmount(params)

                    tokens.add(
                        EvmSwapTokenItem(
                            tokenAddress = toToken,
                            direction = "receive",
                            amount = amount,
                            amountType = "min",
                            isNativeETH = false
                        )
                    )
                    tokens.add(
                        EvmSwapTokenItem(
                            tokenAddress = fromToken,
                            direction = "pay",
                            amount = amount,
                            amountType = "exact",
                            isNativeETH = false
                        )
                    )
                    // The whole filtered address list becomes the path, not just the two chosen
                    // tokens.
                    parsedPath.addAll(filteredAddresses)
                }
            }

            // The fallback never sets a recipient, so in that case the recipient reported here is
            // "0x".
            Result.success(
                EvmSwapParsedData(
                    swapType = "universalRouterExecute",
                    tokens = tokens,
                    path = parsedPath,
                    recipient = recipient.ifBlank { "0x" },
                    deadline = deadline,
                    contractAddress = contractAddress
                )
            )
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 解析 V3 swap command 的 input：(to, amount, amountLimit, path)
     */
    private fun parseV3SwapInput(inputHex: String, isExactIn: Boolean): EvmSwapParsedData? {
        // Any read error yields null instead of a failure, so the caller can move on to the next
        // command.
        return try {
            // V3 SWAP input: to(0), amount(1), amountLimit(2), path(bytes, 3)
            val to = extractAddress(inputHex, 0)
            // In exact-in, amount is what is paid and amountLimit is the minimum received. In
            // exact-out, amount is what is received and amountLimit is the maximum paid.
            val amount = extractUint256(inputHex, 1)
            val amountLimit = extractUint256(inputHex, 2)
            // The path is a packed bytes value, not an address array, so it is read as raw hex and
            // split by decodeV3Path.
            val pathBytesHex = extractDynamicBytes(inputHex, 3)
            // For example, 86 hex chars of path give two tokens; any fee fields between them are
            // skipped and not returned.
            val path = decodeV3Path(pathBytesHex)

            // A path shorter than one 40-char address decodes to nothing, and the command counts
            // as undecoded.
            if (path.isEmpty()) return null

            // For exact-out, the code takes the path as starting at the received token, so the
            // ends are swapped relative to exact-in.
            val payToken = if (isExactIn) path.first() else path.last()
            val receiveToken = if (isExactIn) path.last() else path.first()

            val tokens = listOf(
                EvmSwapTokenItem(
                    tokenAddress = receiveToken,
                    direction = "receive",
                    amount = if (isExactIn) amountLimit else amount,
                    amountType = if (isExactIn) "min" else "exact",
                    isNativeETH = false
                ),
                EvmSwapTokenItem(
                    tokenAddress = payToken,
                    direction = "pay",
                    amount = if (isExactIn) amount else amountLimit,
                    amountType = if (isExactIn) "exact" else "max",
                    isNativeETH = false
                )
            )

            // The swap type and deadline are left blank because parseUniversalRouter copies only
            // tokens, recipient and path from this result.
            EvmSwapParsedData(
                swapType = "",
                tokens = tokens,
                path = path,
                recipient = to,
                deadline = BigInteger.ZERO
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 解析 V2 swap command 的 input：(to, amount, amountLimit, path)
     */
    private fun parseV2SwapInput(inputHex: String, isExactIn: Boolean): EvmSwapParsedData? {
        // Errors, including an address word past the end of the input, give null rather than a
        // failure.
        return try {
            // V2 SWAP input: to(0), amount(1), amountLimit(2), path(address[], 3)
            val to = extractAddress(inputHex, 0)
            val amount = extractUint256(inputHex, 1)
            val amountLimit = extractUint256(inputHex, 2)
            // Word 3 holds the byte offset of the address array within the input contents.
            val path = extractAddressArray(inputHex, 3)

            // An empty array makes the command count as undecoded.
            if (path.isEmpty()) return null

            // Unlike the V3 decoder, the path is read first-to-last for both exact-in and
            // exact-out.
            val payToken = path.first()
            val receiveToken = path.last()

            val tokens = listOf(
                EvmSwapTokenItem(
                    tokenAddress = receiveToken,
                    direction = "receive",
                    amount = if (isExactIn) amountLimit else amount,
                    amountType = if (isExactIn) "min" else "exact",
                    isNativeETH = false
                ),
                EvmSwapTokenItem(
                    tokenAddress = payToken,
                    direction = "pay",
                    amount = if (isExactIn) amount else amountLimit,
                    amountType = if (isExactIn) "exact" else "max",
                    isNativeETH = false
                )
            )

            // As with the V3 decoder, only tokens, recipient and path are used by the caller.
            EvmSwapParsedData(
                swapType = "",
                tokens = tokens,
                path = path,
                recipient = to,
                deadline = BigInteger.ZERO
            )
        } catch (e: Exception) {
            null
        }
    }

    // ========== ABI 底层辅助方法 ==========

    /**
     * 提取 uint256
     */
    private fun extractUint256(params: String, wordIndex: Int): BigInteger {
        // For example, word index 2 covers hex chars 128 up to 192.
        val start = wordIndex * WORD_HEX_LEN
        // A word past the end reads as zero instead of throwing, so a missing head word becomes a
        // zero amount, offset or length.
        if (start + WORD_HEX_LEN > params.length) return BigInteger.ZERO
        val hex = params.substring(start, start + WORD_HEX_LEN)
        return BigInteger(hex, 16)
    }

    /**
     * 提取 address（从 offset 开始，取 word 的后 20 字节）
     */
    private fun extractAddress(params: String, wordIndex: Int): String {
        // Unlike extractUint256, a missing word here throws StringIndexOutOfBoundsException.
        val start = wordIndex * WORD_HEX_LEN
        val hex = params.substring(start, start + WORD_HEX_LEN)
        // The upper 24 hex chars (12 bytes) are dropped without being checked for zero.
        return "0x" + hex.substring(24) // 取后 20 字节
    }

    /**
     * 提取 address[] 数组
     */
    private fun extractAddressArray(params: String, offsetWordIndex: Int): List<String> {
        // word offset 是字节偏移量，转换为 hex 字符串中的位置
        val offsetBytes = extractUint256(params, offsetWordIndex).toInt()
        // For example, an offset of 0xa0 (160 bytes) puts the length word at hex chars 320 to 384,
        // and the first element at 384 to 448.
        val arrayStart = (offsetBytes * 2) + WORD_HEX_LEN

        // No clipping is applied, so a length or offset that runs past the data throws, and the
        // exception reaches the caller's catch.
        val lenHex = params.substring(arrayStart - WORD_HEX_LEN, arrayStart)
        // Each element then takes the last 40 hex chars of its word, starting 24 chars into it.
        val length = BigInteger(lenHex, 16).toInt()

        return (0 until length).map { i ->
            val wordStart = arrayStart + i * WORD_HEX_LEN
            "0x" + params.substring(wordStart + 24, wordStart + WORD_HEX_LEN)
        }
    }

    /**
     * 提取动态 bytes 参数
     */
    private fun extractDynamicBytes(params: String, wordIndex: Int): String {
        // The offset is taken relative to the start of params, which for the V3 decoder is the
        // start of the input contents.
        val offsetBytes = extractUint256(params, wordIndex).toInt()
        // For example, an offset of 0x80 (128 bytes) puts the length word at hex char 256.
        val start = offsetBytes * 2
        // A length word past the end gives an empty path instead of an exception.
        if (start + WORD_HEX_LEN > params.length) return ""

        val lenHex = params.substring(start, start + WORD_HEX_LEN)
        val length = if (lenHex.isNotBlank()) BigInteger(lenHex, 16).toInt() else 0
        // The byte length is doubled to hex chars and clipped to the data, so a truncated value
        // returns what is present.
        return params.substring(start + WORD_HEX_LEN, minOf(start + WORD_HEX_LEN + length * 2, params.length))
    }

    /**
     * 解码 V3 Path：[address(20 bytes)][fee(3 bytes)][address(20 bytes)]...
     */
    private fun decodeV3Path(pathHex: String): List<String> {
        // The path alternates 20-byte token addresses with 3-byte fee fields, so the stride is 46
        // hex chars.
        val tokens = mutableListOf<String>()
        var pos = 0
        val addressHexLen = 40 // 20 bytes = 40 hex chars
        val feeHexLen = 6      // 3 bytes = 6 hex chars

        // A trailing fragment shorter than 40 chars is ignored. For example, 86 chars read tokens
        // at 0 and 46, then stop at 92.
        while (pos + addressHexLen <= pathHex.length) {
            tokens.add("0x" + pathHex.substring(pos, pos + addressHexLen))
            // The fee following each address is skipped without being read.
            pos += addressHexLen + feeHexLen
        }
        return tokens
    }

    /**
     * 扫描 data 中所有可能的 address（用于兜底）
     */
    private fun scanForAddresses(data: String): List<String> {
        // Addresses are kept in word order, with duplicates; the caller removes duplicates.
        val addresses = mutableListOf<String>()
        // A trailing partial word is never scanned.
        val words = data.length / WORD_HEX_LEN

        for (i in 0 until words) {
            val hex = data.substring(i * WORD_HEX_LEN, (i + 1) * WORD_HEX_LEN)
            // 地址特征：word 的前 24 个 hex 字符都是 '0'，地址的前 12 个 hex 字符非全零（否则是偏移、长度或金额）
            if (hex.startsWith("000000000000000000000000") && !hex.startsWith("0".repeat(36))) {
                // The matching word keeps its lower 40 hex chars as the address.
                val address = "0x" + hex.substring(24)
                addresses.add(address)
            }
        }
        return addresses
    }

    /**
     * 从 data 中查找最可能的金额（用于兜底）
     * 优先返回恰好等于 1e18 的值，否则返回最大的非零数值（地址、bytes 等前 18 字节非全零的 word 不算）
     */
    private fun findLikelyAmount(data: String): BigInteger? {
        // Amount words must have their top 36 hex chars zero, while address words in
        // scanForAddresses must not. Because of this, no word is counted both as an address and as
        // an amount.
        val amounts = mutableListOf<BigInteger>()
        val words = data.length / WORD_HEX_LEN

        for (i in 0 until words) {
            val hex = data.substring(i * WORD_HEX_LEN, (i + 1) * WORD_HEX_LEN)
            // Words are parsed as unsigned hex, so value is never negative.
            val value = BigInteger(hex, 16)
            // Offset and length words also pass this test, so when no exact match is found, the
            // largest such value is returned.
            if (value > BigInteger.ZERO && hex.startsWith("0".repeat(36))) {
                // 优先检查是否恰好为 1e18（即 1 ETH）
                if (value == BigInteger("de0b6b3a7640000", 16)) {
                    // An exact match returns at once, before later words are examined.
                    return value
                }
                // Zero words are skipped, so zero-padding and empty amounts never become the
                // result.
                amounts.add(value)
            }
        }

        // This returns null when no word holds a non-zero number or params holds no complete word.
        return amounts.maxByOrNull { it }
    }
}
