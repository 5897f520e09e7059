package com.org.tokenup.sdk.impl.tron

import org.tron.trident.abi.TypeReference
import org.tron.trident.abi.datatypes.Bool

// 处理 transfer() -> bool 返回值
class TronSdkSendTronTransactionTransferFn : TypeReference<Bool>()
