package app.gallery.tasks;

import java.util.LinkedHashMap;

public final class PhotoPicker {
    public n7.l_2<? super Integer, f7.g_2> onSuccess;

    public n7.l_2<? super Integer, f7.g_2> onFailure;

    public String message;
    public final e.h_2 activity;
    public final LinkedHashMap resultMap;
    public int pendingCount;
    public androidx.activity.result.e_2 launcher;

    public PhotoPicker(e.h_2 activity) {
        o7.g_2.e(activity, "activity");
        this.activity = activity;
        // The message starts empty, not null.
        this.message = "";

        this.resultMap = new LinkedHashMap();

        c.d_2 contract = new c.d_2();
        i6.n callback = new i6.n(1, this);
        StringBuilder sb = new StringBuilder();
        // Each key takes the next number from the counter, e.g. activity_rq#0 then activity_rq#1,
        // so no two registrations share a key.
        String str = (sb.append("activity_rq#").append(activity.o.getAndIncrement()).toString());
        this.launcher = activity.p.c(str, activity, contract, callback);
    }
}
