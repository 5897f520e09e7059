/*
 * Holds an ERC-20 token's symbol and its decimal count.
 */
package com.org.tokenup.sdk.bean

class ERC20MetaData(val symbol: String,
                    val decimal: Int)
