// Stand-in for the publisher SDK's entry point, a sign-in and billing service that is not rebuilt:
// init answers 1 (initialised) through the platform's listener.
package com.sy.framework;

import android.app.Activity;
import android.util.Log;

import com.sy.framework.platform.SYSDKPlatform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SYSDK {
    private static final SYSDK instance = new SYSDK();

    /** The parameters of every init, in order. */
    public final List<Map<String, String>> inits = new ArrayList<>();

    public static SYSDK getInstance() {
        return instance;
    }

    // The stand-in's log has no switch, so the flag is not kept.
    public void setDebug(boolean debug) {
    }

    public void init(Activity activity, Map<String, String> params) {
        Log.i("SYSDK", "init " + params);
        inits.add(params);
        SYSDKPlatform.getInstance().getListener().onCallBack(1, null);
    }
}
