// Stand-in for Freeline (com.antfortune.freeline), a build/hot-deploy tool not served by any
// registry: there is nothing to set up in a plain build, so init does nothing.
package com.antfortune.freeline;

import android.app.Application;

public class FreelineCore {
    public static void init(Application application) {
    }
}
