package app.crypto;

import java.util.Iterator;

import splitting.SplitPattern;

/**
 * Stand-in for the split strategy of the Guava-style splitter inside the ads SDK: turns a text into
 * an iterator over its pieces.
 */
public interface Splitter {
    Iterator split(SplitPattern pattern, CharSequence text);
}
