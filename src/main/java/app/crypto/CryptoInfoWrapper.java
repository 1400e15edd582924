/*
 * Pairs a MediaCodec.CryptoInfo with one Pattern object that updatePattern reuses, changing the
 * encrypt and skip block counts without allocating a new Pattern.
 */
package app.crypto;

import android.media.MediaCodec;
import android.media.MediaCodec.CryptoInfo.Pattern;

public final class CryptoInfoWrapper {
    public final MediaCodec.CryptoInfo cryptoInfo;
    public final Pattern pattern;

    public static void updatePattern(CryptoInfoWrapper wrapper, int blocksToEncrypt, int blocksToSkip) {
        wrapper.pattern.set(blocksToEncrypt, blocksToSkip);
        wrapper.cryptoInfo.setPattern(wrapper.pattern);
    }

    public CryptoInfoWrapper(MediaCodec.CryptoInfo cryptoInfo) {
        this.cryptoInfo = cryptoInfo;
        // Both counts start at zero until updatePattern sets them.
        this.pattern = new Pattern(0, 0);
    }
}
