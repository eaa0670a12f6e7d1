/*
 * Trade account on one exchange: exchange id, trade password, registration status, bank signing
 * details, trader id, and the open-account and bind-bank flags. It is serializable, but signStatus
 * and login are transient, so they come back as 0 and false. getSignStatus derives the signing
 * stage from bindBank first, then from an in-progress bank state set through setSignStatus, and
 * otherwise from status.
 */
package com.caltezo.preciousmetal.net.impl.account;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * 交易账户
 */
@Keep public class TradeAccount implements Serializable {
    /**
     * A fixed id lets stored copies keep deserializing while this value stays unchanged.
     */
    private static final long serialVersionUID = 0x2;

    /**
     * Signing stages run in order from 0 to 4, and getSignStatus returns one of them.
     */
    public static final int STATE_NONE = 0;        //无状态
    public static final int STATE_INFO = 1;        //个人信息状态
    public static final int STATE_PWD = 2;        //密码状态
    public static final int STATE_BANK_ING = 3;        //银行状态
    /**
     * The final stage, reported whenever bindBank is true.
     */
    public static final int STATE_BANK = 4;

    /**
     * Placeholder exchange id for an account not yet tied to an exchange; Account compares against
     * it.
     */
    public static int INIT_EXCHANGE_ID = -1000;

    private static final String TAG = Account.class.getSimpleName();
    private String currentToken = "";//当前TradingAccountID

    public int exchangeId = INIT_EXCHANGE_ID;
    public String tradePwd;       //交易密码
    /**
     * Starts at STATE_NONE and is the fallback value returned by getSignStatus.
     */
    public int status = 0;//交易账户的注册状态
    private String tradeName = "";

    private String realName = "";
    public String signBankCode;//开户银行编码
    public String signBankName;//开户银行名称
    public String signBankCard;//签约银行卡
    public boolean openAccount;
    public boolean bindBank;
    public String traderId; //在对应交易所上存的用户id

    /**
     * Transient fields are skipped by serialization, so a restored account has signStatus 0 and
     * login false.
     */
    private transient int signStatus;
    private transient boolean login;            // 登录状态


    public String getTradeName() {
        return tradeName;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSignBankCard() {
        return signBankCard;
    }

    public void setSignBankCard(String signCard) {
        this.signBankCard = signCard;
    }

    public String getSignBankCode() {
        return signBankCode;
    }

    public void setSignBankCode(String signBankCode) {
        this.signBankCode = signBankCode;
    }

    public String getSignBankName() {
        return signBankName;
    }

    public void setSignBankName(String signBankName) {
        this.signBankName = signBankName;
    }

    public String getTradePwd() {
        return tradePwd;
    }

    public void setTradePwd(String tradePwd) {
        this.tradePwd = tradePwd;
    }

    public String getTraderId() {
        return traderId;
    }

    public void setTraderId(String traderId) {
        this.traderId = traderId;
    }

    public boolean isOpenAccount() {
        return openAccount;
    }

    public void setOpenAccount(boolean openAccount) {
        this.openAccount = openAccount;
    }

    public boolean isBindBank() {
        return bindBank;
    }

    public void setBindBank(boolean bindBank) {
        this.bindBank = bindBank;
    }

    public int getExchangeId() {
        return exchangeId;
    }

    public void setExchangeId(int exchangeId) {
        this.exchangeId = exchangeId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public static String getTAG() {
        return TAG;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getCurrentToken() {
        return currentToken;
    }

    public void setCurrentToken(String currentToken) {
        this.currentToken = currentToken;
    }

    /**
     * Example: with bindBank true it stores and returns 4. With bindBank false and signStatus 3 it
     * returns 3. Otherwise it returns status, so status 2 gives 2, even when signStatus still
     * holds 4 from an earlier bind.
     */
    public int getSignStatus() {
        if (bindBank) {//绑定银行状态
            signStatus = TradeAccount.STATE_BANK;
            return TradeAccount.STATE_BANK;
        }
        if (signStatus == TradeAccount.STATE_BANK_ING) {
            return TradeAccount.STATE_BANK_ING;
        }

        return status;
    }

    /**
     * While bindBank is false, only STATE_BANK_ING stored here changes what getSignStatus returns.
     */
    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }
}
