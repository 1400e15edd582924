package app.crypto;

/**
 * Stand-in for the exception the APK signature reader throws when the APK carries no valid
 * signature.
 */
public final class SignatureException extends Exception {
    public SignatureException(String message) {
        super(message);
    }
}
