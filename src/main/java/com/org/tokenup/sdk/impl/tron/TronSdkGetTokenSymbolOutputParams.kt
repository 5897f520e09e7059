package com.org.tokenup.sdk.impl.tron

import org.tron.trident.abi.TypeReference
import org.tron.trident.abi.datatypes.Utf8String

// 处理 symbol() -> string 返回值
class TronSdkGetTokenSymbolOutputParams : TypeReference<Utf8String>()
