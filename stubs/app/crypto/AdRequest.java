package app.crypto;

/**
 * Stand-in for the media input that the ads SDK's copy of a media3 extractor reads (by its use in
 * AppConstants and PackageHelper.fetchAdResponse, inferred: an ExtractorInput): the bytes of the
 * stream, from its start.
 */
public final class AdRequest {
    public final byte[] data;

    public AdRequest(byte[] data) {
        this.data = data;
    }
}
