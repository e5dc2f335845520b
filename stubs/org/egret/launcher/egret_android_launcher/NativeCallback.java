// Stand-in for the Egret launcher's status callback.
package org.egret.launcher.egret_android_launcher;

public interface NativeCallback {
    void onCallback(String status, int downloadProgress);
}
