package app.gallery.tasks;

import com.pellania.blackandwhiteimage.MainActivity$FalseProvider;

/**
 * Equality and hash follow MainActivity$FalseProvider.instance. Any o7.e_2 whose a() returns that
 * same instance is equal.
 */
public final class ResultMatcher implements k1.b_2.a_2, o7.e_2 {
    @Override
    public final n7.a_2 a() {

        return MainActivity$FalseProvider.instance;
    }

    @Override
    public final boolean b() {

        // Unboxes the provider's result, so a null result throws NullPointerException.
        return (Boolean) MainActivity$FalseProvider.instance.i();
    }

    @Override
    public final boolean equals(Object otherObj) {
        if (!(otherObj instanceof k1.b_2.a_2) || !(otherObj instanceof o7.e_2)) {
            return false;
        } else {
            return o7.g_2.a(MainActivity$FalseProvider.instance, ((o7.e_2) otherObj).a());
        }
    }

    @Override
    public final int hashCode() {

        return MainActivity$FalseProvider.instance.hashCode();
    }
}
