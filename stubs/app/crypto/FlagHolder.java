package app.crypto;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ads SDK's flag store: the shared instance holds every flag the callers read,
 * at its default value.
 */
public final class FlagHolder {
    public static final FlagHolder instance = new FlagHolder();
    public final Map<String, Boolean> flags = new HashMap<>();

    private FlagHolder() {
        // Patterns match case-sensitively unless the flag is switched on
        flags.put(AdsConstants.CASE_INSENSITIVE_REGEX, Boolean.FALSE);
    }
}
