/*
 * Keeps a signed-in user's session: the login flag, user id, phone, name, notification switches, a
 * password-set flag, and trade accounts held in a map by exchange id, one of which is marked
 * current. setExchange(TradeAccount) stores an account and makes it current when no exchange is
 * chosen yet or the ids match. changeExchange picks the current account from the map, modifyTrade
 * swaps in an edited current account, and update writes it back into the map. The trade-name and
 * trade-login methods forward to the current account, so it must be non-null when they run.
 */
package com.caltezo.preciousmetal.net.impl.account;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@Keep public class Account implements Serializable {
    /**
     * A fixed id lets serialized copies keep loading for as long as this value stays unchanged.
     */
    private static final long serialVersionUID = 0x1;

    private static final String TAG = Account.class.getSimpleName();

    private boolean login;              // 登录状态

    public boolean isTradeRemind() {
        return isTradeRemind;
    }

    public void setTradeRemind(boolean tradeRemind) {
        isTradeRemind = tradeRemind;
    }

    public boolean isMarketDataRemind() {
        return isMarketDataRemind;
    }

    public void setMarketDataRemind(boolean marketDataRemind) {
        isMarketDataRemind = marketDataRemind;
    }

    public boolean isActiveRemind() {
        return isActiveRemind;
    }

    public void setActiveRemind(boolean activeRemind) {
        isActiveRemind = activeRemind;
    }

    /**
     * All three notification switches start on.
     */
    private boolean isTradeRemind = true;
    private boolean isMarketDataRemind = true;
    private boolean isActiveRemind = true;



    /**
     * Starts as a placeholder whose exchangeId is INIT_EXCHANGE_ID, which setExchange and update
     * read as no exchange chosen yet.
     */
    private TradeAccount currentTradeAccount = new TradeAccount();//当前交易账户

    public Account() {
    }

    public Account(String name) {
        this.name = name;
    }

    private String currentToken = "";//当前TradeAccountID
    /**
     * Holds one account per exchange id.
     */
    private Map<Integer, TradeAccount> exchange = new HashMap<>();//与交易所关联账户

    public boolean isSettingPassword() {
        return isSettingPassword;
    }

    public void setSettingPassword(boolean settingPassword) {
        isSettingPassword = settingPassword;
    }

    private boolean isSettingPassword;
    public Map<Integer, TradeAccount> getExchange() {
        return exchange;
    }

    public void setExchange(Map<Integer, TradeAccount> exchange) {
        this.exchange = exchange;
    }

    public TradeAccount getCurrentTradeAccount() {
        return currentTradeAccount;
    }

    /**
     * Only the reference changes here; the map is not touched until update runs.
     */
    public void setCurrentTradeAccount(TradeAccount currentAccount) {
        this.currentTradeAccount = currentAccount;
    }


    public static String getTAG() {
        return TAG;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean isLogin) {
        this.login = isLogin;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCurrentToken() {
        return currentToken;
    }

    public void setCurrentToken(String currentToken) {
        this.currentToken = currentToken;
    }

    private String user_id = "";

    private String phone = "";
    private String name = "";

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置exchange中的一个元素，同时设置导航当前账户
     */
    public void setExchange(TradeAccount account) {
        // Example: with current id -1000 the first added account becomes current; with current id
        // 3, adding id 5 only stores it, while adding a new id 3 also replaces the current one.
        if(currentTradeAccount.exchangeId == TradeAccount.INIT_EXCHANGE_ID){
            currentTradeAccount = account;
        }else{
            if(currentTradeAccount.exchangeId == account.exchangeId){
                currentTradeAccount = account;
            }
        }
        // put replaces any earlier account stored under the same exchange id.
        exchange.put(account.getExchangeId(), account);
    }

    public void changeExchange(int exchangeId) {
        // HashMap.get returns null for an id never added, which leaves no current account, so pass
        // only ids already stored.
        currentTradeAccount = exchange.get(exchangeId);
    }

    public void setCurrentTradeAccountName(String name) {
        // When the current account came from setExchange or changeExchange it is the map's own
        // object, so the new name shows there too.
        currentTradeAccount.setTradeName(name);
    }

    public String getCurrentAccountTradeName() {
        return currentTradeAccount.getTradeName();
    }

    public boolean getTradeLogin() {
        // Trade login lives in a transient field of the current account, so it reads false after
        // deserialization.
        return currentTradeAccount.isLogin();
    }

    public void setTradeLogin(boolean isLogin) {
        currentTradeAccount.setLogin(isLogin);
    }

    public void modifyTrade(TradeAccount account) {
        // An account from another exchange is ignored, and the map keeps the old object until
        // update is called.
        if (account.getExchangeId() == currentTradeAccount.getExchangeId()) {
            currentTradeAccount = account;
        }
    }

    public void update() {
        // The placeholder is never stored, so this path adds no entry under INIT_EXCHANGE_ID.
        if(currentTradeAccount.getExchangeId() != TradeAccount.INIT_EXCHANGE_ID){
            exchange.put(currentTradeAccount.getExchangeId(), currentTradeAccount);
        }
    }
}
