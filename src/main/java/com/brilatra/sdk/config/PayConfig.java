package com.brilatra.sdk.config;

/**
 * Names of the account fields the wallet and personal centre refresh.
 */
public class PayConfig {
    /**
     * Each value is a JSON key of AccountInfo: "balance" is what getBalance reads and "nickName"
     * what getNickName reads.
     */
    public static final String blackBean = "balance";
    public static final String nickName = "nickName";
}
