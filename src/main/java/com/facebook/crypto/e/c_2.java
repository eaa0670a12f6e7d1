package com.facebook.crypto.e;

import com.facebook.crypto.exception.CryptoInitializationException;

import java.util.ArrayList;
import java.util.Iterator;

public final class c_2 implements com.facebook.crypto.util.NativeCryptoLibrary {
    // Native libraries that have to be present.
    private static final ArrayList<String> a = new ArrayList<String>() {
        {
            add("conceal");
        }
    };
    // Whether loading has not been attempted yet.
    private boolean b = true;
    // Whether the libraries were loaded.
    private boolean c = false;
    // Error from the last failed load.
    private volatile UnsatisfiedLinkError d = null;

    /**
     * Throws with the saved link error when loading failed.
     */
    @Override
    public final synchronized void ensureCryptoLoaded() throws CryptoInitializationException {
        if (!b()) {
            throw new CryptoInitializationException(this.d);
        }
    }

    // Loads the libraries on the first call only and remembers the outcome.
    private synchronized boolean b() {
        boolean result;
        if (this.b) {
            try {
                Iterator it = a.iterator();
                while (it.hasNext()) {
                    // Loaded in list order; the first failing name skips the rest.
                    System.loadLibrary((String) it.next());
                }
                this.c = true;
            } catch (UnsatisfiedLinkError e) {
                this.d = e;
                this.c = false;
            }
            // Cleared even after a failure, so loading is never retried; later calls return false
            // and rethrow the saved error.
            this.b = false;
        }
        result = this.c;
        return result;
    }
}
