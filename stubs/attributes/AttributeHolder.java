package attributes;

/**
 * Stand-in for the library interface that app.util2.ValueMap implements (the library is not
 * identified); it declares nothing ValueMap uses.
 */
public interface AttributeHolder {
}
