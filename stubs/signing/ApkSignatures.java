package signing;

import java.io.IOException;
import java.io.InputStream;
import java.security.CodeSigner;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import app.crypto.SignatureException;

/**
 * Stand-in for the APK signature reader that PackageHelper.verifyApkSignature uses. It reads the
 * JAR (v1) signature with java.util.jar; APK Signature Scheme v2 and later blocks are not parsed.
 */
public final class ApkSignatures {
    private ApkSignatures() {
    }

    /**
     * Gives one certificate chain per signer. Every entry outside META-INF must be signed by the
     * same signers; a tampered entry throws SecurityException while it is read.
     */
    public static X509Certificate[][] getCertificates(String apkPath) throws SignatureException, IOException {
        try (JarFile jar = new JarFile(apkPath, true)) {
            byte[] buffer = new byte[8192];
            CodeSigner[] signers = null;
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                // The signers of an entry are known only once it has been read to its end
                try (InputStream in = jar.getInputStream(entry)) {
                    while (in.read(buffer) != -1) {
                        continue;
                    }
                }
                CodeSigner[] entrySigners = entry.getCodeSigners();
                if (entrySigners == null) {
                    throw new SignatureException("Entry is not signed: " + entry.getName());
                }
                if (signers == null) {
                    signers = entrySigners;
                } else if (!Arrays.equals(signers, entrySigners)) {
                    throw new SignatureException("Entries have different signers: " + entry.getName());
                }
            }
            if (signers == null) {
                throw new SignatureException("No signed entries");
            }
            X509Certificate[][] chains = new X509Certificate[signers.length][];
            for (int i = 0; i < signers.length; i++) {
                List<? extends Certificate> chain = signers[i].getSignerCertPath().getCertificates();
                chains[i] = chain.toArray(new X509Certificate[0]);
            }
            return chains;
        }
    }
}
