// Stand-in for DWMediaManager of the app's own JieCao video player build (fm.jiecao.videoplayer_lib),
// not served by any registry: the app only initialises it, so it just keeps the application context.
package fm.jiecao.videoplayer_lib;

import android.content.Context;

public class DWMediaManager {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }
}
