// Stand-in for the publisher SDK's platform, a sign-in and billing service that is not rebuilt:
// it answers through the listener as the SDK would. Billing answers unpaid (8).
package com.sy.framework.platform;

import android.util.Log;

import com.sy.framework.SYSDKListener;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

public class SYSDKPlatform {
    private static final String TAG = "SYSDKPlatform";
    private static final SYSDKPlatform instance = new SYSDKPlatform();

    private SYSDKListener listener;

    /** What the game handed in: the last role info, level and name. */
    public JSONObject roleInfo;
    public int roleLevel;
    public String roleName;

    public static SYSDKPlatform getInstance() {
        return instance;
    }

    public void setListener(SYSDKListener listener) {
        this.listener = listener;
    }

    public SYSDKListener getListener() {
        return listener;
    }

    private Map<String, String> guest() {
        Map<String, String> account = new HashMap<>();
        account.put("userId", "guest");
        account.put("userName", "Guest");
        return account;
    }

    public void doLogin() {
        listener.onCallBack(3, guest());
    }

    public void doAccountSwitch() {
        listener.onCallBack(5, guest());
    }

    public void doPay(JSONObject order) {
        Map<String, String> result = new HashMap<>();
        for (Object key : order.keySet()) {
            result.put((String) key, order.getString((String) key));
        }
        listener.onCallBack(8, result);
    }

    public void doExit() {
        listener.onCallBack(10, null);
    }

    public void setRoleInfo(JSONObject info) {
        Log.i(TAG, "setRoleInfo " + info);
        roleInfo = info;
    }

    public void onRoleLevelUpgrade(int level) {
        Log.i(TAG, "onRoleLevelUpgrade " + level);
        roleLevel = level;
    }

    public void onRoleNameUpdate(String name) {
        Log.i(TAG, "onRoleNameUpdate " + name);
        roleName = name;
    }
}
