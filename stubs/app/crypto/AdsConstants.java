package app.crypto;

/**
 * Stand-in for the ads SDK's flag keys that PackageHelper looks up in FlagHolder.
 */
public final class AdsConstants {
    /**
     * Whether the ad unit patterns of PackageHelper.matchesAnyRegex ignore case.
     */
    public static final String CASE_INSENSITIVE_REGEX = "case_insensitive_regex";

    private AdsConstants() {
    }
}
