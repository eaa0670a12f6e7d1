/*
 * Holds the one shared account record and persists it in the "account.properties" preferences file
 * as a hex string of its Java serialization. SessionHolder hands out the single instance. load()
 * has to run before anything touches account, because the field starts null. Most mutators change
 * the account and then call save(), which stores accountKey under "currentAccount" and the hex
 * under accountKey. Login and logout also drive PushManager alias binding and post RxBus events.
 */
package com.caltezo.preciousmetal.util;

import com.caltezo.preciousmetal.net.impl.account.Account;
import com.caltezo.preciousmetal.net.impl.account.TradeAccount;
import com.caltezo.preciousmetal.optional.RxBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class AccountSession {

    /**
     * load replaces this with the key saved under "currentAccount" and keeps "default" when none
     * is stored.
     */
    public String accountKey = "default";
    public Account account;
    public String userId;

    private AccountSession() {
    }

    public static final class SessionHolder {
        private static AccountSession instance = new AccountSession();

        public static AccountSession get() {
            return instance;
        }
    }

    /**
     * True only when the user is logged in, a current trade account exists, and its sign status
     * equals 4.
     */
    public static boolean isTradeSignedIn() {
        if ((SessionHolder.get().account.isLogin())
                && (SessionHolder.get().account.getCurrentTradeAccount() != null) &&
                SessionHolder.get().account.getCurrentTradeAccount().getSignStatus() == 4) {
            return true;
        }
        return false;
    }


    public final void onLogin() {
        PushManager.getInstance().bindAlias(account.getUser_id());
        account.setLogin(true);
        this.save();
    }

    public final void onLogout() {
        PushManager.getInstance().runAsync(null);

        SkipFlagUtils.removeAccount();
        SkipFlagUtils.clearSkipped();

        account.setLogin(false);
        account.setUser_id("");
        account.setCurrentToken("");
        account.setCurrentTradeAccount(new TradeAccount());
        account.getExchange().clear();

        RxBus.postEvent(null, 1028);
        this.save();
    }

    public final void updateToken(String token) {
        // Empty or unchanged tokens are skipped, so they cause no write.
        if (!"".equals(token) && !account.getCurrentToken().equals(token)) {
            account.setCurrentToken(token);
            this.save();
        }
    }

    public final void save() {
        account.update();
        SPUtils.put("currentAccount", accountKey, "account.properties");
        // the serialized account is stored as a lowercase hex string
        byte[] bytes = serialize(account);
        // Each byte becomes two hex digits: byte -1 masks to 255 and gives "ff", while byte 10
        // gives "a", which is padded to "0a".
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            int value = b & 0xff;
            // The padding keeps every byte exactly two characters wide, which load relies on when
            // it cuts the string in pairs.
            if (value < 16) {
                hex.append('0');
            }
            hex.append(Integer.toHexString(value));
        }
        SPUtils.put(accountKey, hex.toString(), "account.properties");
    }

    /**
     * Reads back what save() wrote; a fresh account when nothing was saved or it can't be read.
     */
    public final void load() {
        accountKey = SPUtils.getString("currentAccount", accountKey, "account.properties");
        String hex = SPUtils.getString(accountKey, "", "account.properties");
        // Reverses save two characters at a time: "0aff" gives 10, then 255 cast to byte -1. An
        // odd trailing character is dropped by the division.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        // Nothing saved gives an empty string, and so zero bytes and a fresh Account. Unreadable
        // data makes deserialize return null, which also yields a fresh Account.
        Account saved = bytes.length == 0 ? null : AccountSession.<Account>deserialize(bytes);
        account = saved != null ? saved : new Account();
    }

    public final void updateSettingPassword(boolean hasPwd) {
        account.setSettingPassword(hasPwd);
        this.save();
    }

    /**
     * Unlike the other mutators this does not save, so the flag reaches storage only when a later
     * call saves.
     */
    public final void enableTradeLogin() {
        RxBus.postEvent(null, 1024);
        account.setTradeLogin(true);
    }

    public final void setExchangeAccount(TradeAccount tradeAccount) {
        account.setExchange(tradeAccount);
        this.save();
    }

    public final void modifyTradeAccount(TradeAccount tradeAccount) {
        account.modifyTrade(tradeAccount);
        this.save();
    }

    /**
     * Returns null when ObjectOutputStream throws while writing.
     */
    private static byte[] serialize(Serializable obj) {
        byte[] bytes = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
        } catch (IOException e) {
            return bytes;
        } finally {
            if (oos != null)
                try {
                    oos.close();
                } catch (IOException e) {
                }
        }
        bytes = bos.toByteArray();
        return bytes;
    }

    /**
     * Swallows I/O, class-not-found and illegal-argument errors and returns null. The cast is
     * unchecked, so a wrong type fails at the caller's assignment.
     */
    public static <T> T deserialize(byte... bytes) {
        T t = null;
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(bis);
            Object obj = ois.readObject();
            t = (T) obj;
        } catch (IOException e) {

        } catch (ClassNotFoundException e) {

        } catch (IllegalArgumentException e) {

        } finally {
            if (ois != null)
                try {
                    ois.close();
                } catch (IOException e) {
                }
        }
        return t;
    }

    public final void updateTradeRemind(boolean isTradeRemindEnable) {
        account.setTradeRemind(isTradeRemindEnable);
        this.save();
    }

    public final void updateMarketDataRemind(boolean isMarketDataEnable) {
        account.setMarketDataRemind(isMarketDataEnable);
        this.save();
    }

    public final void updateActiveRemind(boolean isActiveRemindEnable) {
        account.setActiveRemind(isActiveRemindEnable);
        this.save();
    }
}
