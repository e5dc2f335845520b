// Stand-in for the Egret runtime launcher, a host that is not rebuilt here: it shows a loading view,
// reports the load statuses at once, keeps the game's interfaces and logs what is handed to the game.
package org.egret.launcher.egret_android_launcher;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeLauncher {
    private static final String TAG = "EgretLauncher";

    public int closeLoadingViewAutomatically;
    public int clearGameCache;
    public int logLevel;

    /** What reached the runtime: the token of the last load and every status reported. */
    public String token;
    public final List<String> statuses = new ArrayList<>();
    /** Each message handed to the game, as "name message". */
    public final List<String> gameMessages = new ArrayList<>();

    private final NativeActivity activity;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private ViewGroup root;
    private View loadingView;

    NativeLauncher(NativeActivity activity) {
        this.activity = activity;
    }

    public void initViews(ViewGroup root, int background, int unused) {
        this.root = root;
        loadingView = new ImageView(activity);
        loadingView.setBackgroundResource(background);
        root.addView(loadingView);
    }

    public void loadRuntime(String token) {
        this.token = token;
        report("requestingRuntime");
        report("loadingRuntime");
        report("loadingGame");
    }

    public void startRuntime(boolean showFPS) {
        report("gameStarted");
        if (closeLoadingViewAutomatically == 1 && loadingView != null) {
            root.removeView(loadingView);
            loadingView = null;
        }
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        gameMessages.add(name + " " + message);
        Log.i(TAG, "to game " + name + ": " + message);
    }

    /** The game's side: calls the interface kept under name; false when there is none. */
    public boolean callFromGame(String name, String message) {
        INativePlayer.INativeInterface callback = interfaces.get(name);
        if (callback == null) {
            return false;
        }
        callback.callback(message);
        return true;
    }

    private void report(String status) {
        statuses.add(status);
        activity.progressCallback.onCallback(status, 0);
    }
}
