/*
 * Keeps one chosen wallet sub-account per dApp as JSON in LocalDataHelper, keyed by the dApp URL.
 * saveDappAccount and updateConnectedChain both call buildDappAccountPref, which finds the wallet,
 * sub-account and per-chain address in HaloWalletSdk and gets the chain id and name from
 * resolveChainBean, then hand the result to save. updateConnectedChain needs an entry that get can
 * read back. It keeps that entry's wallet, account and name and switches only the chain. Failures
 * are logged and come back as null or false, not as exceptions.
 */
package com.im.halochat.ui.compose.walletnew.dapp

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.im.halochat.utils.Constance
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.LogUtil

/**
 * dApp 账户本地存储管理类。
 *
 * 将 DappAccountPref 序列化为 JSON 字符串存入 LocalDataHelper，
 * key 为 dapp_account_{dappUrl}，确保不同 dApp 独立存储。
 */
object DappAccountStorage {

    private const val TAG = "DappAccountStorage"

    private const val KEY_PREFIX = "dapp_account_"
    /**
     * The trimmed URL is cut to this many characters, so URLs that agree on their first 200
     * characters share one storage slot.
     */
    private const val MAX_KEY_LENGTH = 200
    /**
     * Every null or blank dApp URL maps to this single key, so all such calls read and overwrite
     * the same entry.
     */
    private const val KEY_TEST = "dapp_account_test"

    /** 根据 dappUrl 生成存储 key，dappUrl 为空时使用测试 key */
    private fun storageKey(dappUrl: String?): String {
        // Example: " abc " becomes "dapp_account_abc". Blank input never reaches the trim branch.
        return if (dappUrl.isNullOrBlank()) {
            KEY_TEST
        } else {
            "$KEY_PREFIX${dappUrl.trim().take(MAX_KEY_LENGTH)}"
        }
    }

    /**
     * 根据 walletId/accountId 拼装可持久化的 DappAccountPref。
     */
    fun buildDappAccountPref(walletId: String, subAccountId: String, accountName: String, chainType: String? = null, chainId: Long? = null): DappAccountPref? {
        // A null or blank chainType falls back to the SDK's current chain type. If there is no
        // current chain either, nothing is built.
        val finalChainType = chainType.takeIf { !it.isNullOrBlank() } ?: HaloWalletSdk.getInstance().getCurrentChain()?.chain_type
        if (finalChainType == null) {
            LogUtil.e(TAG, "buildDappAccountPref failed: walletId=$walletId, accountId=$subAccountId, chainType is empty")
            return null
        }

        val account = HaloWalletSdk.getInstance().getWalletAccount()
            ?.accounts
            ?.firstOrNull { it.id == walletId }
        if (account == null) {
            LogUtil.e(TAG, "buildDappAccountPref failed: walletId=$walletId, accountId=$subAccountId, chainType=$finalChainType, wallet not found")
            return null
        }

        val subWallet = account.derivedWallets.firstOrNull { it.id == subAccountId }
        if (subWallet == null) {
            LogUtil.e(TAG, "buildDappAccountPref failed: walletId=$walletId, accountId=$subAccountId, chainType=$finalChainType, subAccount not found")
            return null
        }

        // Each sub-account holds one series wallet per chain type, looked up by the exact chain
        // type string, so the address follows the chain.
        val currentGroupWalletObj = subWallet.seriesWallets[finalChainType]
        if (currentGroupWalletObj == null) {
            LogUtil.e(TAG, "buildDappAccountPref failed: walletId=$walletId, accountId=$subAccountId, chainType=$finalChainType, seriesWallet missing")
            return null
        }

        // A null address becomes empty and is then rejected along with blank ones.
        val address = currentGroupWalletObj.walletAddress.orEmpty()
        if (address.isBlank()) {
            LogUtil.e(TAG, "buildDappAccountPref failed: walletId=$walletId, accountId=$subAccountId, chainType=$finalChainType, address is blank")
            return null
        }

        val chain = resolveChainBean(finalChainType, chainId)

        // The chain id comes from the resolved chain, else from the caller's chainId, else 0, and
        // the name falls back to the chain type. Example: chainType "Solana" and chainId 5 with no
        // match in the chain list give id 5 and name "Solana".
        val finalChainId = chain?.chain_id ?: (chainId ?: 0L)
        val finalChainName = chain?.chain_name ?: finalChainType
        LogUtil.e(
            TAG,
            "buildDappAccountPref success: walletId=$walletId, accountId=$subAccountId, chainType=$finalChainType, chainId=$finalChainId, address=$address"
        )
        return DappAccountPref(
            walletId = walletId,
            accountId = subWallet.id,
            accountName = accountName,
            address = address,
            chainId = finalChainId,
            chainType = finalChainType,
            chainName = finalChainName
        )
    }

    /**
     * 用户在 dApp 账户选择器中选定账户后调用。
     *
     * 构建 DappAccountPref 并写入本地存储（key = dapp_account_{dappUrl}），
     * 成功后返回 DappAccountPref，失败返回 null。
     *
     * @param chainId 可选；提供该值时会在 SDK 的 chainLocalList 里按 (chainType, chainId) 精确解析。
     */
    fun saveDappAccount(
        dappUrl: String?,
        walletId: String,
        subAccountId: String,
        accountName: String,
        chainType: String? = null,
        chainId: Long? = null
    ): DappAccountPref? {
        LogUtil.d(
            TAG,
            "saveDappAccount start: dappUrl=${dappUrl.orEmpty()}, chainType=${chainType.orEmpty()}, " +
                "walletId=$walletId, accountId=$subAccountId"
        )

        // A failed build returns null before anything is written, so an earlier binding for this
        // dApp stays as it was.
        val dappAccountPref = buildDappAccountPref(walletId, subAccountId, accountName, chainType, chainId) ?: return null
        val success = save(dappUrl, dappAccountPref)
        return if (success) {
            dappAccountPref
        } else {
            LogUtil.e(
                TAG,
                "saveDappAccount failed: dappUrl=${dappUrl.orEmpty()}, chainType=${(chainType ?: dappAccountPref.chainType)}, " +
                    "walletId=${dappAccountPref.walletId}, accountId=${dappAccountPref.accountId}"
            )
            null
        }
    }

    /** 将 DappAccountPref 序列化为 JSON 字符串写入 LocalDataHelper */
    internal fun save(dappUrl: String?, pref: DappAccountPref): Boolean {
        // Key building, serialization and the write all sit inside the try, so any exception from
        // them becomes false instead of propagating.
        return try {
            val key = storageKey(dappUrl)
            LogUtil.d(TAG, "save start: dappUrl=${dappUrl.orEmpty()}, chainType=${pref.chainType}, storageKey=$key, walletId=${pref.walletId}, accountId=${pref.accountId}")
            val json = GsonTools.toJson(pref)
            LocalDataHelper.getInstance(Constance.context).putString(key, json)
            LogUtil.d(TAG, "save success: dappUrl=${dappUrl.orEmpty()}, chainType=${pref.chainType}, storageKey=$key")
            true
        } catch (e: Exception) {
            LogUtil.e(TAG, "save failed: dappUrl=${dappUrl.orEmpty()}, chainType=${pref.chainType}, walletId=${pref.walletId}, accountId=${pref.accountId}, message=${e.message}", e = e)
            false
        }
    }

    /** 从 LocalDataHelper 读取并反序列化 DappAccountPref，未存储时返回 null */
    fun get(dappUrl: String?): DappAccountPref? {
        return try {
            val key = storageKey(dappUrl)
            // If no string is stored under the key, there is no binding and null is returned.
            val json = LocalDataHelper.getInstance(Constance.context).getString(key, null) ?: return null
            // Parse errors are caught here and logged under the GsonTools tag, so a corrupt entry
            // reads as null.
            val parsed: Any? = try {
                val type = object : TypeToken<DappAccountPref>() {}.type
                JSONUtil.toBean(json, type)
            } catch (e: Exception) {
                Log.e("GsonTools", "error-->${e.message}")
                null
            }
            // The cast is to a nullable type, so null passes. A value of any other type throws
            // ClassCastException, which the outer catch turns into null.
            parsed as DappAccountPref?
        } catch (e: Exception) {
            LogUtil.e(TAG, "get failed: dappUrl=${dappUrl.orEmpty()}, message=${e.message}", e = e)
            null
        }
    }

    /** 移除指定 dApp 的账户绑定 */
    fun remove(dappUrl: String?, chainType: String? = null): Boolean {
        return try {
            // The key depends only on dappUrl, so this clears the binding whatever its chain.
            // chainType is used only in the failure log.
            LocalDataHelper.getInstance(Constance.context).remove(storageKey(dappUrl))
            true
        } catch (e: Exception) {
            LogUtil.e(TAG, "remove failed: dappUrl=${dappUrl.orEmpty()}, chainType=${chainType.orEmpty()}, message=${e.message}", e = e)
            false
        }
    }

    /**
     * 切换网络时，更新本地存储中的链信息。
     * 基于当前已存储的 walletId/accountId/accountName 重新构建 DappAccountPref。
     * 地址会根据新链类型（Solana/Ethereum）重新获取，保证与新链一致。
     *
     * @param dappUrl     dApp 唯一标识
     * @param chainType   新的链类型，如 "Solana", "Ethereum"
     * @param chainId     新的链 ID，用于在 chainLocalList 中精确匹配目标链
     * @return 更新后的 DappAccountPref，失败返回 null
     */
    fun updateConnectedChain(
        dappUrl: String?,
        chainType: String,
        chainId: Long
    ): DappAccountPref? {
        // The outer try also catches exceptions thrown by SDK lookups during the rebuild and
        // reports them as null.
        return try {
            LogUtil.d(
                TAG,
                "updateConnectedChain start: dappUrl=${dappUrl.orEmpty()}, chainType=$chainType, chainId=$chainId"
            )
            // return inside run exits updateConnectedChain itself, so without a stored binding
            // nothing is built or written.
            val currentPref = get(dappUrl) ?: run {
                LogUtil.e(
                    TAG,
                    "updateConnectedChain failed: dappUrl=${dappUrl.orEmpty()}, chainType=$chainType, chainId=$chainId, currentPref missing"
                )
                return null
            }
            // Only the chain changes: wallet, sub-account and name are carried over, and the
            // address is looked up again for the new chain type.
            val updatedPref = buildDappAccountPref(
                walletId = currentPref.walletId,
                subAccountId = currentPref.accountId,
                accountName = currentPref.accountName,
                chainType = chainType,
                chainId = chainId
            ) ?: run {
                LogUtil.e(
                    TAG,
                    "updateConnectedChain failed: dappUrl=${dappUrl.orEmpty()}, chainType=$chainType, chainId=$chainId, build pref failed"
                )
                return null
            }
            // If the write fails, the previously stored pref is left in place and null is
            // returned.
            if (save(dappUrl, updatedPref)) {
                LogUtil.d(
                    TAG,
                    "updateConnectedChain success: dappUrl=${dappUrl.orEmpty()}, chainType=$chainType, chainId=$chainId, " +
                        "walletId=${updatedPref.walletId}, accountId=${updatedPref.accountId}"
                )
                updatedPref
            } else {
                LogUtil.e(
                    TAG,
                    "updateConnectedChain failed: dappUrl=${dappUrl.orEmpty()}, chainType=$chainType, chainId=$chainId, save failed"
                )
                null
            }
        } catch (e: Exception) {
            LogUtil.e(
                TAG,
                "updateConnectedChain failed: dappUrl=${dappUrl.orEmpty()}, chainType=$chainType, chainId=$chainId, message=${e.message}",
                e = e
            )
            null
        }
    }

    /**
     * 从 SDK 的链缓存中根据 chainType 查找到对应的 ChainBean。
     * 提供 chainId 时按 (chainType, chainId) 精确匹配；否则 Solana/Ethereum 取 chain_id 为 1 的链，
     * 其他类型取该类型下的第一条链，都找不到时回退到同类型的当前链。
     */
    private fun resolveChainBean(chainType: String?, chainId: Long? = null): ChainBean? {
        // A null chain list from the SDK is replaced by an empty map, so every lookup below simply
        // misses.
        var chainGroupMap: Map<String, List<ChainBean>> = LinkedHashMap()
        val map = HaloWalletSdk.getInstance().getChainLocalList()
        if (map != null) chainGroupMap = map
        if (chainGroupMap.isEmpty()) {
            LogUtil.e(TAG, "resolveChainBean warning: parsed chain map is empty, chainType=$chainType, chainId=${chainId ?: -1L}")
        }

        // All groups are flattened and searched by their chain_type field. The group key itself is
        // never compared.
        val allChains: List<ChainBean> = chainGroupMap.values.flatten()
        // When a chainId is given there is no current-chain fallback, so an exact miss returns
        // null.
        val chain = if (chainId != null) {
            // 提供 chainId 时按 (chainType, chainId) 精确匹配
            allChains.firstOrNull { it.chain_type == chainType && it.chain_id == chainId }
        } else {
            // Without a chainId, Solana and Ethereum take only the entry with chain_id 1, and
            // other types take the first entry of that type in map order. On a miss, the SDK's
            // current chain is used only if its type equals chainType. Example: "Ethereum" with no
            // id-1 entry but an Ethereum current chain returns the current chain.
            when (chainType) {
                "Solana" ->
                    allChains.firstOrNull { it.chain_type == "Solana" && it.chain_id == 1L }
                "Ethereum" ->
                    allChains.firstOrNull { it.chain_type == "Ethereum" && it.chain_id == 1L }
                else ->
                    allChains.firstOrNull { it.chain_type == chainType }
            } ?: HaloWalletSdk.getInstance().getCurrentChain()
                ?.takeIf { it.chain_type == chainType }
        }

        if (chain != null) {
            LogUtil.e(
                TAG,
                "resolveChainBean hit: chainType=${chain.chain_type.orEmpty()}, chainId=${chain.chain_id}, chainName=${chain.chain_name.orEmpty()}"
            )
        } else {
            LogUtil.e(TAG, "resolveChainBean miss: chainType=$chainType, chainId=${chainId ?: -1L}")
        }

        return chain
    }
}
