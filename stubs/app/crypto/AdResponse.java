package app.crypto;

/**
 * Stand-in for the metadata that common.ResponseBuilder peeks from an input (inferred: media3's
 * Metadata); items are its entries.
 */
public final class AdResponse {
    public final Object[] items;

    public AdResponse(Object[] items) {
        this.items = items;
    }
}
