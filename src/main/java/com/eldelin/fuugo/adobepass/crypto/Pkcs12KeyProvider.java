package com.eldelin.fuugo.adobepass.crypto;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.Enumeration;

/**
 * A private key provider based on an PKCS12 source.
 */
public final class Pkcs12KeyProvider implements PrivateKeyProvider {

    /**
     * Null whenever loading failed, and getPrivateKey then returns null instead of throwing.
     */
    protected KeyStore.PrivateKeyEntry privateKeyEntry = null;

    /**
     * Constructs a new provider for the specified pkcs12 input stream encoded with the provided password.
     * <br>If provider fails to load the pkcs12 resource the entry is null and every private key request
     * will return NULL.
     *
     * @param in an input stream for the pkcs12 resource.
     * @param pwd the pkcs12 password.
     */
    public Pkcs12KeyProvider(InputStream in, String pwd) {
        this.privateKeyEntry = Pkcs12KeyProvider.loadPrivateKeyEntry(in, pwd);
    }

    @Override
    public final PrivateKey getPrivateKey() {
        return (this.privateKeyEntry == null)? null : this.privateKeyEntry.getPrivateKey();
    }

    private static KeyStore.PrivateKeyEntry loadPrivateKeyEntry(InputStream keyData, String password) {

        KeyStore.PrivateKeyEntry ret;
        KeyStore store;
        Enumeration<String> aliases;
        String alias;
        KeyStore.ProtectionParameter pw;

        ret = null;

        if(keyData != null) {
            try {

                store = KeyStore.getInstance("PKCS12");
                // The same password unlocks both the store and the key entry below.
                store.load(keyData, password.toCharArray());

                // stops at the first key entry, otherwise keeps the last alias
                alias = null;
                aliases = store.aliases();
                // If no alias is a key entry, the last alias seen is used and the cast below
                // fails, leaving the result null.
                while(aliases.hasMoreElements()) {
                    alias = aliases.nextElement();
                    if(store.isKeyEntry(alias)) break;
                }

                // An empty store leaves alias null, so no entry is read.
                if(alias != null) {
                    pw = new KeyStore.PasswordProtection(password.toCharArray());
                    ret = (KeyStore.PrivateKeyEntry) store.getEntry(alias, pw);
                }

            } catch(Exception exc) {
                // Any failure, including a null password or a wrong entry type, is swallowed and
                // yields null.
                exc.getMessage();
            }

        }

        return ret;
    }
}
