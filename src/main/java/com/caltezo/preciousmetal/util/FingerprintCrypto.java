/*
 * Builds the CryptoObject for fingerprint authentication from an AES/CBC/PKCS7 key kept in the
 * Android Keystore under a fixed alias. The key is generated on first use, with user
 * authentication required, and the cipher is initialized in wrap mode. If the key has been
 * permanently invalidated, it is deleted and recreated once; a second failure throws.
 */
package com.caltezo.preciousmetal.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

/**
 * Cryptography object used by Fingerprint.
 */
public final class FingerprintCrypto {

    /**
     * Getting the AndroidKeyStore instance can throw, so construction fails rather than producing
     * an object without a store. The load(null) in the constructor has to happen before any key
     * lookup.
     */
    final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");

    public FingerprintCrypto() throws Exception {
        keyStore.load(null);
    }

    public final FingerprintManagerCompat.CryptoObject createCryptoObject() throws Exception {

        Cipher cipher = createCipher(true);

        return new FingerprintManagerCompat.CryptoObject(cipher);
    }

    /**
     * KeyGenParameterSpec and KeyProperties exist only from API 23, so this must not be reached on
     * older devices.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private Cipher createCipher(boolean retry) throws Exception {

        final String keyName = "com.caltezo.preciousmetal.fingerprint_authentication_key";

        // The key is generated only when the alias is absent, so later calls reuse it. Because
        // user authentication is required, the key works only after the user authenticates, which
        // is why the cipher goes into a CryptoObject.
        if (!keyStore.isKeyEntry(keyName)) {
            KeyGenerator keyGenerator = KeyGenerator
                    .getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

            keyGenerator.init(new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setUserAuthenticationRequired(true)
                    .build());
            keyGenerator.generateKey();
        }

        Key key = keyStore.getKey(keyName, null);
        Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                + KeyProperties.BLOCK_MODE_CBC + "/"
                + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        try {
            cipher.init(Cipher.WRAP_MODE, key);

            return cipher;
        } catch (KeyPermanentlyInvalidatedException e) {
            keyStore.deleteEntry(keyName);

            if (retry) {
                return createCipher(false);
            } else {
                throw new Exception("Could not create the cipher for fingerprint authentication.", e);
            }
        }
    }
}
