// Stand-in for the publisher SDK's plugin wrapper: each lifecycle event is logged and kept.
package com.sy.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Each static lifecycle hook ignores its arguments, logs its name and appends it to the shared
 * events list, which nothing here clears.
 */
public class SPluginWrapper {
    public static final List<String> events = new ArrayList<>();

    private static void event(String name) {
        Log.i("SPluginWrapper", name);
        events.add(name);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        event("onActivityResult");
    }

    public static void onBackPressed() {
        event("onBackPressed");
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        event("onConfigurationChanged");
    }

    public static void onNewIntent(Intent intent) {
        event("onNewIntent");
    }

    public static void onStart() {
        event("onStart");
    }

    public static void onRestart() {
        event("onRestart");
    }

    public static void onResume() {
        event("onResume");
    }

    public static void onPause() {
        event("onPause");
    }

    public static void onStop() {
        event("onStop");
    }

    public static void onDestroy() {
        event("onDestroy");
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        event("onWindowFocusChanged");
    }
}
