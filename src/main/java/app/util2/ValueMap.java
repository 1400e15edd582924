package app.util2;

import java.util.HashMap;

import attributes.AttributeHolder;

/**
 * Holds values stored by string key.
 */
@Deprecated
public final class ValueMap implements AttributeHolder {
    public final HashMap<String, Object> values;

    public ValueMap() {
        values = new HashMap<>();
    }
}
