// Stand-in for the publisher SDK's result listener.
package com.sy.framework;

import java.util.Map;

public interface SYSDKListener {
    void onCallBack(int success, Map<String, String> result);
}
