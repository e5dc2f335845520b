// Stand-in for the Egret launcher's activity: it makes the launcher and holds the status callback.
package org.egret.launcher.egret_android_launcher;

import android.app.Activity;

public class NativeActivity extends Activity {
    public final NativeLauncher launcher = new NativeLauncher(this);
    public NativeCallback progressCallback;
}
