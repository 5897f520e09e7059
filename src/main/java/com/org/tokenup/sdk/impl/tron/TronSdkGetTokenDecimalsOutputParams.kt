package com.org.tokenup.sdk.impl.tron

import org.tron.trident.abi.TypeReference
import org.tron.trident.abi.datatypes.generated.Uint8

// 处理 decimals() -> uint8 返回值
class TronSdkGetTokenDecimalsOutputParams : TypeReference<Uint8>()
