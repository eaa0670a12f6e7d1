/*
 * Groups number formatting, hex MD5 digests and RSA public-key encryption in static methods that
 * keep no state apart from the embedded key. The two formatters use DecimalFormat's default
 * half-even rounding. md5 and rsaEncrypt catch every exception and print it. On failure md5
 * returns its input unchanged and rsaEncrypt returns an empty string.
 */
package com.caltezo.preciousmetal.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.DecimalFormat;

import javax.crypto.Cipher;

/**
 * 加密工具类
 */
public final class CryptoUtils {

    /**
     * 千分位,小数保留2位
     * @param number 输入的数字
     * @return “,”为千分位分隔符
     */
    public static String formatGrouped(double number) {
        // For example, 1234567.891 gives "1,234,567.89".
        return new DecimalFormat("#,##0.00").format(number);
    }

    /**
     * 保留小数点后2位
     * @param number 输入的数字
     * @return 保留小数点后2位
     */
    public static String formatTwoDecimals(double number) {
        return new DecimalFormat("0.00").format(number);
    }

    /**
     * MD5加密算法
     */
    public static String md5(String input) {
        String returnValue = input;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Hashes the UTF-8 bytes, so the digest does not depend on the platform charset.
            byte[] digest = md.digest(input.getBytes("UTF-8"));
            StringBuilder md5StrBuffer = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // Bytes below 0x10 print as a single hex digit, so a leading zero is added: 0x0a
                // becomes "0a", and a successful digest is always 32 characters.
                if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
                    md5StrBuffer.append("0").append(Integer.toHexString(0xFF & digest[i]));
                } else {
                    md5StrBuffer.append(Integer.toHexString(0xFF & digest[i]));
                }
            }
            returnValue = md5StrBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }


    /**
     * Base64 text of an X.509-encoded public key, decoded again on each rsaEncrypt call.
     */
    private static String publicKey =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCqGqf1+LjTLXug4YVcAcAL27MwExt9Jv5QuMHmrJwd8jW5I8/g52R" +
            "Z992GB5Rpp5WignHxc157nqNBTa3xAQ55+v6+46DzQY2yUeKJNPqU7kN+ibLxfvLHbypLVSyB08x+lMriMj/AHNqhaqdWVXXYsRGFdA" +
            "pxvvo76pSk3K1qYQIDAQAB";

    /**
     * RSA加密算法
     */
    public static String rsaEncrypt(String data) {
        String mi = "";
        // Unlike md5, this uses the platform default charset.
        byte[] dataToEncrypt = data.getBytes();
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        X509EncodedKeySpec x509Spec = new X509EncodedKeySpec(keyBytes);
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(x509Spec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            int inputLen = dataToEncrypt.length;
            int offLen = 0;
            int i = 0;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] cache;
            // 分块加密，每块最多117字节
            int MAXENCRYPT_SIZE = 117;
            // Encrypts blocks of at most 117 bytes and concatenates the ciphertexts, so a 250-byte
            // input takes three doFinal calls over 117, 117 and 16 bytes. offLen is recomputed
            // from the block count i rather than incremented. Empty input skips the loop and
            // encodes to an empty string.
            while (inputLen - offLen > 0) {
                if (inputLen - offLen > MAXENCRYPT_SIZE) {
                    cache = cipher.doFinal(dataToEncrypt, offLen, MAXENCRYPT_SIZE);
                } else {
                    cache = cipher.doFinal(dataToEncrypt, offLen, inputLen - offLen);
                }
                out.write(cache, 0, cache.length);
                i++;
                offLen = MAXENCRYPT_SIZE * i;
            }
            byte[] encrypedData = out.toByteArray();
            out.close();
            // Base64.DEFAULT wraps long output into lines and ends it with a newline.
            mi = Base64.encodeToString(encrypedData, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mi;
    }
}
