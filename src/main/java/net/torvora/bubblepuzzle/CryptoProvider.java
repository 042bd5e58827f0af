/*
 * Registers a security provider named Crypto, version 1.0, whose one service,
 * SecureRandom.SHA1PRNG, points by class name to an implementation class that nothing here loads
 * or checks.
 */
package net.torvora.bubblepuzzle;

import java.security.Provider;

/**
 * Names the SHA1PRNG of Android's former Crypto provider, which DataCypher seeds to derive its AES
 * key. Where that implementation is absent, SecureRandom.getInstance throws and no key is built.
 */
public class CryptoProvider extends Provider {

    public CryptoProvider() {
        super("Crypto", 1.0, "SHA1PRNG SecureRandom");
        put("SecureRandom.SHA1PRNG", "org.apache.harmony.security.provider.crypto.SHA1PRNG_SecureRandomImpl");
    }
}
