// Stand-in for an unserved third-party startup helper ("com.thirdparty.startup"), called once from
// PRApplication.onCreate. What the original did is unknown; this stand-in does nothing.
package com.thirdparty.startup;

import android.content.Context;

public final class StartupInitializer {

    private StartupInitializer() {
    }

    public static void init(Context context) {
        // nothing to set up
    }
}
