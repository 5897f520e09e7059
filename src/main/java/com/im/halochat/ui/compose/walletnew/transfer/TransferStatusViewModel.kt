/*
 * Drives the transfer confirmation and status screen. It reads the chosen token, chain, recipient,
 * amount and cached main-token data from TransferDataManager, prefetches one chain-specific fee
 * input, and turns the result into fee and fiat-fee display strings. Those strings are derived
 * states that recompute from the gas, Tron-cost, account-check and price states, with a separate
 * rule for each chain type. confirm runs pre-checks and asks HaloWalletSdkExt for a password;
 * confirmTransfer then signs and sends on the IO dispatcher, stores the hash and sets Pending. A
 * status poll then sets Success, Failed or Pending, and toasts are sent as screen effects.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import android.util.Log
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.org.tokenup.sdk.bean.TransferParams
import com.org.tokenup.sdk.WalletSdk
import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.fenrovio.chat.wallet.sdk.getRpc
import com.fenrovio.chat.wallet.sdk.model.GasItem
import com.fenrovio.chat.wallet.sdk.model.TronTransactionCost
import com.im.halochat.base.BaseViewModle
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import com.im.halochat.ui.compose.walletnew.HaloWalletSdkExt
import dagger.hilt.android.lifecycle.HiltViewModel
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Built through Hilt with no injected dependencies; every input is read statically from
 * TransferDataManager and HaloWalletSdk.instance.
 */
@HiltViewModel
class TransferStatusViewModel @Inject constructor(
) : BaseViewModle<CommonScreenAction, CommonScreenState, CommonScreenEffect>() {

    /**
     * This and the initial values below are read once from TransferDataManager when the view model
     * is built; they change later only where this class writes them.
     */
    private val _amountText = mutableStateOf(TransferDataManager.sendAmount)
    val amountText: State<String> = _amountText

    //代币名称
    private val _symbol = mutableStateOf(TransferDataManager.selectTokenBean?.tokenSymbol ?: "")

    val symbol: State<String> = _symbol

    //链名称
    private val _chainType = mutableStateOf(TransferDataManager.chainBean?.chain_type ?: "")

    val chainType : State<String> = _chainType

    //sol费用
    private val solFee = "0.000008"

    //fee展示
    private val _feeText = derivedStateOf {
        val token = TransferDataManager.selectTokenBean
        val chain = TransferDataManager.chainBean
        // 1. 确定当前代币地址（合约地址非空即为合约代币）
        val isContractToken = if(token == null || chain == null){
            false
        } else {
            val index = token.chainTypeList.zip(token.chanIdList)
                .indexOfFirst { it.first == chain.chain_type && it.second == chain.chain_id }
            index in token.contractAddressList.indices && token.contractAddressList[index].isNotEmpty()
        }
        // 2. 根据链类型显示不同 fee
        when (TransferDataManager.chainBean?.chain_type ?: return@derivedStateOf "0 ETH") {
            "Ethereum" -> {
                val gasItem = _gasResult.value ?: return@derivedStateOf "0 ETH"
                val token = TransferDataManager.selectTokenBean ?: return@derivedStateOf "0 ETH"
                val chain = TransferDataManager.chainBean ?: return@derivedStateOf "0 ETH"
                val index = token.chainTypeList.zip(token.chanIdList)
                    .indexOfFirst { it.first == chain.chain_type && it.second == chain.chain_id }
                if (index >= token.decimalList.size) return@derivedStateOf "0 $mainTokenSymbol"

                // Converts the raw gas fee to whole main-token units, truncating at the decimal
                // count. Example: gasFee 210000000000000 with 18 decimals gives 0.00021; HALF_UP
                // at 4 places makes 0.0002, shown as "0.0002 ETH" when the symbol is ETH.
                val factor = BigInteger.TEN.pow(_mainTokenDecimal.value)
                val fee = BigDecimal(gasItem.gasFee)
                    .divide(BigDecimal(factor), _mainTokenDecimal.value, RoundingMode.DOWN)

                // Amounts below 0.0001 show as "< 0.0001" instead of rounding to zero.
                val feeDisplay = when {
                    fee.compareTo(BigDecimal("0.0001")) >= 0 -> fee.setScale(4, RoundingMode.HALF_UP)
                        .stripTrailingZeros().toPlainString()

                    else -> "< 0.0001"
                }

                "$feeDisplay $mainTokenSymbol"
            }

            "Solana" -> {
                val isNewAccount = _accountIsNewResult.value
                val baseFeeSol = try { BigDecimal(solFee) } catch (e: Exception) { BigDecimal.ZERO }

                // An extra 0.002 is added only for a contract token, and only once the account
                // check has returned with its first value false. Example: 0.000008 + 0.002 =
                // 0.002008, shown as "0.002 SOL". The base fee alone is below 0.0001 and shows "<
                // 0.0001 SOL".
                val accountFee = if (isContractToken && isNewAccount != null && isNewAccount.first == false) {
                    BigDecimal("0.002")
                } else {
                    BigDecimal.ZERO
                }
                val totalFee = baseFeeSol + accountFee
                val feeDisplay = when {
                    totalFee >= BigDecimal("0.0001") -> totalFee.setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
                    else -> "< 0.0001"
                }
                "$feeDisplay SOL"
            }

            "Tron" -> {
                // Stays "0 TRX" until the Tron prefetch stores a cost, and also when that prefetch
                // stored null after an error.
                val gasItem = _tronGasResult.value ?: return@derivedStateOf "0 TRX"
                val fee = try {
                    BigDecimal(gasItem.trxFee.toString())
                } catch (_: Exception) {
                    BigDecimal.ZERO
                }

                val feeDisplay = when {
                    // An exact zero cost shows "0". compareTo ignores scale, so a value such as
                    // 0.00 also matches.
                    fee.compareTo(BigDecimal.ZERO) == 0 -> "0"
                    fee >= BigDecimal("0.0001") -> fee.setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
                    else -> "< 0.0001"
                }
                "$feeDisplay TRX"
            }

            "Wiko" -> {
                val isNewAccount = _accountIsNewResult.value
                val baseFeeWko = try { BigDecimal(solFee) } catch (e: Exception) { BigDecimal.ZERO }

                val accountFee = if (isContractToken && isNewAccount != null && isNewAccount.first == false) {
                    BigDecimal("0.002")
                } else {
                    BigDecimal.ZERO
                }
                val totalFee = baseFeeWko + accountFee
                val feeDisplay = when {
                    totalFee >= BigDecimal("0.0001") -> totalFee.setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
                    else -> "< 0.0001"
                }
                "$feeDisplay WKC"
            }

            else -> "0 ETH"
        }
    }
    val feeText: State<String> = _feeText

    // 当前地址
    private val _currentAddress = mutableStateOf(HaloWalletSdk.instance.currentAccount?.run{
        seriesWallets?.get(TransferDataManager.chainBean?.chain_type)?.walletAddress ?: ""
    } ?: "")
    val currentAddress: State<String> = _currentAddress

    //接收地址
    private val _receiveAddress = mutableStateOf(TransferDataManager.sendAddress ?: "")
    val receiveAddress: State<String> = _receiveAddress

    //gas信息
    private val _gasResult = mutableStateOf(
        TransferDataManager.gasResult?.medium
    )

    val gasResult: State<GasItem?> = _gasResult

    //Tron gas信息
    internal val _tronGasResult = mutableStateOf<TronTransactionCost?>(null)
    val tronGasResult: State<TronTransactionCost?> = _tronGasResult

    // 是否正在预加载数据
    internal val _isPrefetching = mutableStateOf(true)
    val isPrefetching: State<Boolean> = _isPrefetching

    // 是否正在确认交易
    private val _isConfirming = mutableStateOf(false)
    val isConfirming: State<Boolean> = _isConfirming

    /**
     * Holds the pair from the account check. confirm reads the cached copy in TransferDataManager,
     * not this state.
     */
    internal val _accountIsNewResult = mutableStateOf(TransferDataManager.accountIsNewResult)
    val accountIsNewResult: State<Pair<Boolean, String>?> = _accountIsNewResult

    //主线币小数
    private val _mainTokenDecimal = mutableStateOf(18)

    val mainTokenDecimal: State<Int> = _mainTokenDecimal

    //主线币符号
    var mainTokenSymbol: String = ""

    //主线币价格
    private val _mainTokenPrice = mutableStateOf("")
    val mainTokenPrice : State<String> = _mainTokenPrice

    // 主网币法币手续费
    private val _fiatFeeText =  derivedStateOf {
        val priceStr = _mainTokenPrice.value
        if (priceStr.isBlank() || priceStr == "0") return@derivedStateOf ""
        
        val unitPrice = try { BigDecimal(priceStr) } catch (e: Exception) { BigDecimal.ZERO }
        if (unitPrice == BigDecimal.ZERO) return@derivedStateOf ""

        val token = TransferDataManager.selectTokenBean
        val chain = TransferDataManager.chainBean
        val isContractToken = if (token == null || chain == null) {
            false
        } else {
            val index = token.chainTypeList.zip(token.chanIdList)
                .indexOfFirst { it.first == chain.chain_type && it.second == chain.chain_id }
            index in token.contractAddressList.indices && token.contractAddressList[index].isNotEmpty()
        }

        var feeAmount = BigDecimal.ZERO
        
        // Computes the same per-chain fee as feeText, but as a number. An unlisted chain type
        // leaves it at zero, so no fiat text is shown.
        when (TransferDataManager.chainBean?.chain_type) {
            "Ethereum" -> {
                val gasItem = _gasResult.value
                if (gasItem != null) {
                    val factor = BigInteger.TEN.pow(_mainTokenDecimal.value)
                    feeAmount = BigDecimal(gasItem.gasFee)
                        .divide(BigDecimal(factor), _mainTokenDecimal.value, RoundingMode.DOWN)
                }
            }
            "Solana", "Wiko" -> {
                 val isNewAccount = _accountIsNewResult.value
                 val baseFeeSol = try { BigDecimal(solFee) } catch (e: Exception) { BigDecimal.ZERO }
                 
                 val accountFee = if (isContractToken && isNewAccount != null && isNewAccount.first == false) {
                      BigDecimal("0.002")
                 } else {
                      BigDecimal.ZERO
                 }
                 feeAmount = baseFeeSol + accountFee
            }
            "Tron" -> {
                val gasItem = _tronGasResult.value
                if (gasItem != null) {
                     feeAmount = try { BigDecimal(gasItem.trxFee.toString()) } catch(e:Exception){ BigDecimal.ZERO }
                }
            }
        }

        if (feeAmount == BigDecimal.ZERO) return@derivedStateOf ""
        
        val fiatFee = feeAmount * unitPrice
        val sign = HaloWalletSdk.instance.getCurrencySign()
        
        // 法币金额保留两位小数
        val fiatDisplay = fiatFee.setScale(2, RoundingMode.HALF_UP).toPlainString()
        
        if (fiatFee < BigDecimal("0.01")) {
             "($sign < 0.01)"
        } else {
             "($sign $fiatDisplay)"
        }
    }
    val fiatFeeText: State<String> = _fiatFeeText

    //交易哈希
    private val _txHash = mutableStateOf("")

    val txHash: State<String> = _txHash

    //交易状态
    private val _status = mutableStateOf<TransferStatus>(TransferStatus.Send)

    val status: State<TransferStatus> = _status

    private val errorMsg = "transfer error"

    /**
     * LoadData only marks the screen as loaded. Main-token decimals, symbol and price come from
     * the cached main token, with defaults of 18, "ETH" and empty, and are set before the prefetch
     * starts.
     */
    init {
        sendAction(CommonScreenAction.LoadData)
        //从缓存中获取主线币精度以及币价
        _mainTokenDecimal.value = TransferDataManager.mainToken?.decimal ?: 18
        mainTokenSymbol = TransferDataManager.mainToken?.symbol ?: "ETH"
        _mainTokenPrice.value = TransferDataManager.mainToken?.price ?: ""
        //通过链接口异步获取其他数据
        prefetchChainData()
    }

    /**
     * Performs one lookup on IO, chosen by chain type, using the same sender, recipient, amount
     * and contract that the transfer will use. A missing token or chain ends it early, but the
     * finally block still clears the prefetch flag.
     */
    private fun prefetchChainData() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                //主线 币/代币 ，链，from ，to ，金额，合约 ，
                val token = TransferDataManager.selectTokenBean ?: return@launch
                val chain = TransferDataManager.chainBean ?: return@launch
                // index is -1 when no pair matches; getOrNull then yields null, so the contract
                // address becomes empty.
                val index = token.chainTypeList.zip(token.chanIdList)
                    .indexOfFirst { it.first == chain.chain_type && it.second == chain.chain_id }
                val fromAddress = HaloWalletSdk.instance.currentAccount?.seriesWallets?.get(chain.chain_type)?.walletAddress ?: ""
                val contractAddress = token.contractAddressList.getOrNull(index) ?: ""
                val toAddress = TransferDataManager.sendAddress ?: ""
                // An empty amount is passed to the fee lookups as "0".
                val amount = TransferDataManager.sendAmount.ifEmpty { "0" }

                when (chain.chain_type) {
                    "Ethereum" -> {
                        // 加载EVM gas信息
                        val gas = HaloWalletSdk.instance.loadEvmGas(
                            chainType = chain.chain_type ?: "",
                            rpcUrl = chain.getRpc() ?: "",
                            fromAddress = fromAddress,
                            toAddress = toAddress,
                            amount = amount,
                            contractAddress = contractAddress
                        )
                        // On success the full result is cached in TransferDataManager and only its
                        // medium tier is shown. A null result leaves the earlier gas value in
                        // place.
                        if (gas != null) {
                            TransferDataManager.putGasResult(gas)
                            _gasResult.value = gas.medium
                        }
                    }
                    "Tron" -> {
                        val tronGas = try {
                            val rpcUrl = chain.getRpc() ?: ""
                            // Uses the app_key of the first node whose u equals the chosen RPC
                            // URL, or an empty string when none matches.
                            val keyApp = chain.node?.firstOrNull { it.u == rpcUrl }?.app_key ?: ""
                            HaloWalletSdk.instance.loadTronGas(
                                chainType = chain.chain_type ?: "",
                                rpcUrl = rpcUrl,
                                fromAddress = fromAddress,
                                toAddress = toAddress,
                                amount = amount,
                                contractAddress = contractAddress,
                                keyApp = keyApp
                            )
                        } catch (e : Exception){
                            Log.e(TAG, "loadTronGas error", e)
                            null
                        }
                        withContext(Dispatchers.Main) {
                            _tronGasResult.value = tronGas
                        }
                    }
                    "Solana", "Wiko" -> {
                        // 获取是否是新账户
                        val isNewAccount = try {
                            val rpcUrl = chain.getRpc() ?: ""
                            val keyApp = chain.node?.firstOrNull { it.u == rpcUrl }?.app_key ?: ""
                            HaloWalletSdk.instance.checkAccountIsNew(
                                fromAddress = fromAddress,
                                toAddress = toAddress,
                                amount = amount,
                                contrastAddress = contractAddress,
                                chainType = chain.chain_type ?: "",
                                rpcUrl = rpcUrl,
                                keyApp = keyApp
                            )
                        } catch (e : Exception){
                            // A thrown check is stored as (false, message). confirm later shows
                            // that message and refuses to send, and for a contract token the fee
                            // texts add the 0.002 account fee.
                            Pair(false, e.message ?: "checkAccountIsNew error")
                        }
                        // Cached in TransferDataManager so that confirm can check it before
                        // sending.
                        TransferDataManager.putAccountIsNewResult(isNewAccount)
                        withContext(Dispatchers.Main) {
                            _accountIsNewResult.value = isNewAccount
                        }
                    }
                }
            } catch (_: Exception) {

            }finally {
                withContext(Dispatchers.Main) {
                    _isPrefetching.value = false
                }
            }
        }
    }

    /**
     * Only LoadData changes state here; button clicks are ignored.
     */
    override fun onAction(action: CommonScreenAction, currentState: CommonScreenState?) {
        when (action) {
            is CommonScreenAction.OnButtonClicked -> {}
            CommonScreenAction.LoadData -> {
                emitState { onActionLoadData() }
            }
        }
    }

    /**
     * Runs its checks before any password prompt; a missing token or chain only shows the generic
     * toast.
     */
    fun confirm() {
        val token = TransferDataManager.selectTokenBean
        val chain = TransferDataManager.chainBean
        if (token == null || chain == null) {
            emitEffect { CommonScreenEffect.ShowToast(errorMsg) }
            return
        }
        val index = token.chainTypeList.zip(token.chanIdList)
            .indexOfFirst { it.first == chain.chain_type && it.second == chain.chain_id }
        // SOL / WKO 账户检查结果带有提示信息时，先提示并中止转账
        if(chain.chain_type == "Wiko" || chain.chain_type == "Solana") {
            TransferDataManager.accountIsNewResult?.let { res ->
                val isNewAccount = res.first
                if (!isNewAccount && res.second.isNotEmpty()){
                    emitEffect { CommonScreenEffect.ShowToast(res.second) }
                    return
                }
            }
        }
        // The callback receives the password and runs confirmTransfer on IO, passing the matched
        // index so that the contract address and decimals come from the same list position.
        HaloWalletSdkExt.isNeedInputPass { password ->
            viewModelScope.launch(Dispatchers.IO) {
               confirmTransfer(chain, password, index, this@TransferStatusViewModel, token)
            }
        }

    }

    /**
     * Switches to Main because callers run on IO; the default message is the generic transfer
     * error.
     */
    suspend fun showError(msg: String = this@TransferStatusViewModel.errorMsg) {
        withContext(Dispatchers.Main) {
            emitEffect { CommonScreenEffect.ShowToast(msg) }
        }
    }

    fun success() {
        _status.value = TransferStatus.Success
    }

    fun failed(msg: String) {
        _status.value = TransferStatus.Failed
        emitEffect { CommonScreenEffect.ShowToast(msg) }
    }

    fun cancel() {
        _status.value = TransferStatus.Send
    }

    fun pending() {
        _status.value = TransferStatus.Pending
    }

    /**
     * feeText and fiatFeeText recompute from this value, and confirmTransfer takes gasLimit and
     * the fee caps from it.
     */
    fun updateGasResult(gasItem: GasItem?) {
        _gasResult.value = gasItem
    }

    /**
     * Checks on IO that a hash is stored, showing a toast when it is empty, then polls the stored
     * hash. The poll returns at once for an empty hash.
     */
    private fun refreshStatus() {
        viewModelScope.launch {
            withContext(Dispatchers.IO){
                refreshHashOnIo()
            }
            Log.e(TAG, "start check hash")
            checkAndUpdateTransactionStatus(_txHash.value)

        }
    }


    /**
     * Launches on Main; runTransactionStatusCheck moves only the wait onto IO, so the status
     * setters run on Main.
     */
    fun checkAndUpdateTransactionStatus(txHash: String) {
            viewModelScope.launch(Dispatchers.Main) {
                runTransactionStatusCheck(txHash,this@TransferStatusViewModel)
            }
    }

    /** LoadData：数据由 init 里的 prefetchChainData 异步预取，页面直接进入可确认状态 */
    private fun onActionLoadData(): CommonScreenState = CommonScreenState.LoadEnd

    /**
     * 用密码解出当前账户在该链上的私钥，按所选代币和 gas 组装转账参数并发送；
     * 成功后记下交易哈希、进入 Pending 并开始查询最终状态。
     */
    private suspend fun confirmTransfer(
        chain: ChainBean,
        password: String,
        index: Int,
        model: TransferStatusViewModel,
        token: SelectedTokenBean,
    ) {
        // A missing wallet, an unknown blockchain type or an empty RPC URL shows the generic error
        // and returns before _isConfirming is set.
        val chainType = chain.chain_type ?: ""
        val wallet = HaloWalletSdk.instance.currentAccount?.seriesWallets?.get(chainType)
        val blockchainType = HaloWalletSdk.getBlockchainType(chainType)
        val rpcUrl = chain.getRpc()
        if (wallet == null || blockchainType == null || rpcUrl.isNullOrEmpty()) {
            model.showError()
            return
        }
        // _isConfirming is true only around the send; the finally block clears it even if decrypt
        // or transfer throws.
        withContext(Dispatchers.Main) { _isConfirming.value = true }
        try {
            val contract = token.contractAddressList.getOrNull(index).orEmpty()
            val gas = _gasResult.value
            // The private key is decrypted from the wallet's stored key with the entered password.
            // tokenAddress is null when the contract is empty, decimal is -1 when the list has no
            // entry, and the gas fields are null when no gas result exists.
            val params = TransferParams(
                fromAddress = wallet.walletAddress.orEmpty(),
                toAddress = TransferDataManager.sendAddress.orEmpty(),
                amount = TransferDataManager.sendAmount,
                tokenAddress = contract.ifEmpty { null },
                blockchainType = blockchainType,
                rpcUrl = rpcUrl,
                privateKey = HaloWalletSdk.instance.decrypt(password, wallet.privateKey.orEmpty()),
                gasLimit = gas?.gasLimit,
                maxPriorityFeePerGas = gas?.maxPriorityFeePerGas,
                maxFeePerGas = gas?.maxFeePerGas,
                isWikon = chainType == "Wiko",
                decimal = token.decimalList.getOrNull(index) ?: -1,
                chainId = chain.chain_id,
            )
            // getOrNull turns a failed Result into null, which is then handled as a failure with
            // the generic message.
            val result = WalletSdk.transfer(params).getOrNull()
            withContext(Dispatchers.Main) {
                // Only a success with a non-empty hash stores the hash, sets Pending and starts
                // the poll. Anything else sets Failed with the SDK's error message or the generic
                // one.
                if (result != null && result.success && result.hash.isNotEmpty()) {
                    _txHash.value = result.hash
                    model.pending()
                    checkAndUpdateTransactionStatus(result.hash)
                } else {
                    model.failed(result?.errorMessage ?: errorMsg)
                }
            }
        } finally {
            withContext(Dispatchers.Main) { _isConfirming.value = false }
        }
    }

    /** 发送后哈希保存在 _txHash；状态查询前确认它已就绪（没有哈希时不做查询） */
    private suspend fun refreshHashOnIo() {
        // Shows a toast only when no hash is stored; it does not fetch a hash.
        if (_txHash.value.isEmpty()) {
            showError()
        }
    }

    /** 轮询交易的最终状态并更新页面 */
    private suspend fun runTransactionStatusCheck(txHash: String, model: TransferStatusViewModel) {
        // With an empty hash or no selected chain, the status is left unchanged.
        if (txHash.isEmpty()) return
        val chain = TransferDataManager.chainBean ?: return
        // The wait runs on IO; this coroutine resumes on Main with the result.
        val result = withContext(Dispatchers.IO) {
            TransactionStatusQueryManager.waitForFinalStatus(
                chainId = chain.chain_id,
                chainType = chain.chain_type ?: "",
                txHash = txHash
            )
        }
        // Pending and Unknown keep the screen in Pending. Error is handled like Failed and shows
        // its message.
        when (result) {
            is TransactionStatusResult.Success -> model.success()
            is TransactionStatusResult.Failed -> model.failed(result.errorMessage)
            is TransactionStatusResult.Error -> model.failed(result.errorMessage)
            is TransactionStatusResult.Pending, is TransactionStatusResult.Unknown -> model.pending()
        }
    }

    companion object {
        private const val TAG = "TransferStatusViewModel"
    }

}
