/*
 * Turns a mnemonic into wallet keys: EVM credentials for an account and address index, or a Solana
 * account for an account number, each delegated to its chain's derivation class.
 */
package com.org.tokenup.sdk.core;

import com.org.tokenup.sdk.impl.ethereum.EvmDerivation;
import com.org.tokenup.sdk.impl.solana.SolanaDerivation;

import org.p2p.solanaj.core.Account;
import org.web3j.crypto.Credentials;

public class DerivationSDK {

    public static Credentials evmWallet(
            String mnemonic,
            int account,
            int index
    ) {
        return EvmDerivation.derive(mnemonic, account, index);
    }

    public static Account solanaWallet(
            String mnemonic,
            int account
    ) {
        return SolanaDerivation.derive(mnemonic, account);
    }
}
