/*
 * Plain data classes forming a nested wallet snapshot: a list of accounts, each holding an
 * optional list of derived sub-accounts, plus the current wallet id, which may be null.
 */
package com.im.halochat.ui.compose.walletnew

/**
 * 发给 pullWalletFromCloud 的本地钱包快照（去掉待删除的钱包和子账户），字段名同 AccountBean/SubAccountBean
 */
data class SimpleWalletBeanList(
    val accounts: List<SimpleWalletAccountBean>,
    val currentWalletId: String?
)

data class SimpleWalletAccountBean(
    val name: String,
    val id: String,
    val derivedWallets: List<SimpleSubAccountBean>?
)

data class SimpleSubAccountBean(
    val chainType: String,
    val name: String,
    val id: String
)
