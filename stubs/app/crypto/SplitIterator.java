package app.crypto;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;

import splitting.SplitPattern;

/**
 * Stand-in for the splitting iterator of the Guava-style splitter inside the ads SDK: gives the
 * pieces of the text between matches of the separator, empty pieces included, in order.
 */
public final class SplitIterator implements Iterator<String> {
    private final CharSequence text;
    private final Matcher matcher;
    private int start;

    public SplitIterator(SplitPattern pattern, CharSequence text) {
        this.text = text;
        this.matcher = pattern.separator.matcher(text);
    }

    @Override
    public boolean hasNext() {
        return start <= text.length();
    }

    @Override
    public String next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // An empty match would not move on, so it counts as no separator
        if (matcher.find(start) && matcher.end() > matcher.start()) {
            String piece = text.subSequence(start, matcher.start()).toString();
            start = matcher.end();
            return piece;
        }
        String last = text.subSequence(start, text.length()).toString();
        start = text.length() + 1;
        return last;
    }
}
