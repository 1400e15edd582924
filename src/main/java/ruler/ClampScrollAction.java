package ruler;

import com.pellania.blackandwhiteimage.views.Ruler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Queued for the ruler's first layout: keeps the scroll within its limits. */
public final class ClampScrollAction implements Function0<Unit> {
    public final Ruler ruler;

    public ClampScrollAction(Ruler ruler) {
        this.ruler = ruler;
    }

    @Override
    public Unit invoke() {
        ruler.clampScroll();
        return Unit.INSTANCE;
    }
}
