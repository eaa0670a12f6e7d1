/*
 * Stores a saved account string and a skip flag in SPUtils for each exchange and phone of the
 * current session. Keys are rebuilt on every call from the session's current trade account, so
 * after switching accounts the same calls read and write other entries.
 */
package com.caltezo.preciousmetal.util;

/**
 * 跳过标志工具类
 */
public final class SkipFlagUtils {

    private static String skipPrefix = "skip-";

    private static String accountKey() {
        // Exchange id "e" and phone "p" give the key "e-p"; skipKey adds the prefix, giving
        // "skip-e-p".
        return AccountSession.SessionHolder.get().account.getCurrentTradeAccount().getExchangeId() + "-" + AccountSession.SessionHolder.get().account.getPhone();
    }

    private static String skipKey() {
        return skipPrefix + AccountSession.SessionHolder.get().account.getCurrentTradeAccount().getExchangeId() + "-" + AccountSession.SessionHolder.get().account.getPhone();
    }

    public static boolean hasSavedAccount() {
        return SPUtils.getString(accountKey(), "").length() > 0;
    }

    public static boolean isSkipped() {
        return SPUtils.getBoolean(skipKey(), false);
    }

    public static void setSkipped() {
        SPUtils.put(skipKey(), true);
    }

    public static void clearSkipped() {
        // Writes false instead of removing the key, unlike removeAccount.
        SPUtils.put(skipKey(), false);
    }

    public static String getSavedAccount() {
        return SPUtils.getString(accountKey(), "");
    }

    public static void saveAccount(String account) {
        SPUtils.put(accountKey(), account);
    }

    public static void removeAccount() {
        SPUtils.remove(accountKey());
    }
}
