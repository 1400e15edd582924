package splitting;

import java.util.regex.Pattern;

/**
 * Stand-in for the separator of the Guava-style splitter inside the ads SDK: the pattern that
 * separates the pieces of a text.
 */
public final class SplitPattern {
    public final Pattern separator;

    public SplitPattern(Pattern separator) {
        this.separator = separator;
    }
}
