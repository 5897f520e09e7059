/*
 * Declares a TypeReference to Bool, for decoding an ABI bool return value.
 */
package com.org.tokenup.sdk.impl.tron

import org.tron.trident.abi.TypeReference
import org.tron.trident.abi.datatypes.Bool

class TronSdkTransferTransferFn : TypeReference<Bool>()
