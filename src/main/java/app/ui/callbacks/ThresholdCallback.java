package app.ui.callbacks;

import com.pellania.blackandwhiteimage.ui.fragments.MainFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ThresholdCallback extends Lambda<Unit> implements Function1<Object, Unit> {
    public final MainFragment mainFragment;

    public ThresholdCallback(MainFragment fragment) {
        super(1);
        this.mainFragment = fragment;
    }

    @Override
    public final Unit invoke(Object obj) {
        float value = ((Number) obj).floatValue();
        // The float is truncated toward zero, so 12.9 becomes 12. The result of toEncRadius then
        // goes to onEncRadiusChanged.
        mainFragment.onEncRadiusChanged(mainFragment.toEncRadius((int) value));
        return Unit.INSTANCE;
    }
}
