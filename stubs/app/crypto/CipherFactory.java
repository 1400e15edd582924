package app.crypto;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.NoSuchPaddingException;

/**
 * Stand-in for the ads SDK's engine factory interface that AppConstants implements for Cipher.
 */
public interface CipherFactory {
    Object getCipher(String algorithm, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException;
}
