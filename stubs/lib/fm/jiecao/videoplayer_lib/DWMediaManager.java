// Stand-in for DWMediaManager of the app's own JieCao video player build (fm.jiecao.videoplayer_lib),
// not served by any registry: the app only initialises it, and nothing else of it is used.
package fm.jiecao.videoplayer_lib;

import android.content.Context;

public class DWMediaManager {

    public static void init(Context context) {
    }
}
