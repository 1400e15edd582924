package appset;

import android.content.Context;

public final class AppSetApi extends k4.c_2<k4.a_2.c_2.c_3> {
    public static final k4.a_2<k4.a_2.c_2.c_3> API;
    public final Context context;
    public final j4.f_2 options;

    static {
        // Built once when the class loads. Every AppSetApi instance shares this API object and its
        // key.
        k4.a_2.f_2 key = new k4.a_2.f_2<>();

        AppSetClientBuilder builder = new AppSetClientBuilder();
        API =new k4.a_2<>("AppSet.API", builder, key);
    }

    public AppSetApi(Context context, j4.f_2 options) {
        super(context, API, k4.a_2.c_2.a, k4.c_2.a_2.b);
        this.context = context;
        this.options = options;
    }
}
