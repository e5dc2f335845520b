/*
 * Checks how MainActivity is wired to the launcher and SDK classes under Robolectric. Each test
 * launches the activity fresh and then drives it through the game's interfaces, platform result
 * codes, key events and lifecycle calls. It asserts on what those classes recorded, what was
 * logged under the MainActivity tag and which dialog appeared.
 */
package com.talrevik.football;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.seltetro.ryzqxyb.manba.tyy.R;
import com.sy.framework.SPluginWrapper;
import com.sy.framework.SYSDK;
import com.sy.framework.platform.SYSDKPlatform;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * One instance is shared by every test, and its role fields are not reset between tests.
     */
    private final SYSDKPlatform platform = SYSDKPlatform.getInstance();

    @Before
    public void launch() {
        // These static lists outlive each test; without clearing, counts such as the single init
        // would include earlier launches.
        SYSDK.getInstance().inits.clear();
        SPluginWrapper.events.clear();
        // setup runs create, start and resume, so the SDK init and the runtime load have already
        // happened when a test body starts.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Takes the last message sent to the game and compares the part after "name " as JSON, so key
     * order does not matter. For example, loginCallback {"userId":"guest","userName":"Guest"}
     * matches the expected login result.
     */
    private void assertToGame(String name, String json) {
        List<String> messages = activity.launcher.gameMessages;
        String last = messages.get(messages.size() - 1);
        assertTrue(last, last.startsWith(name + " "));
        assertEquals(JSONObject.fromObject(json), JSONObject.fromObject(last.substring(name.length() + 1)));
    }

    /**
     * Matches by prefix, and only among logs under the MainActivity tag.
     */
    private boolean logged(String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private String dialogMessage() {
        return shadowOf(dialog()).getMessage().toString();
    }

    @Test
    public void launchShowsLayoutRegistersInterfacesAndStartsRuntime() {
        FrameLayout root = (FrameLayout) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.id.rootLayout, root.getId());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals("YOUR_EGRET_RUNTIME_TOKEN", activity.launcher.token);
        assertEquals(Arrays.asList("requestingRuntime", "loadingRuntime", "loadingGame", "gameStarted"), activity.launcher.statuses);
        // val:0 is the downloadProgress the launcher passes with every status.
        assertTrue(logged("msg:loadingGame\t val:0"));
        // The loading view showing the background is taken away once the game has started.
        assertEquals(0, root.getChildCount());
        // callFromGame returns true only for a name the activity registered, so these two lines
        // check registration.
        assertTrue(activity.launcher.callFromGame("@onState", "ready"));
        assertFalse(activity.launcher.callFromGame("noSuchInterface", ""));
    }

    @Test
    public void retryStatusLoadsRuntimeAgainAfterOneSecond() {
        // Drops the launch's statuses so that only the retry's statuses are counted.
        activity.launcher.statuses.clear();
        activity.progressCallback.onCallback("retryRequestingRuntime", 0);
        // After 999 ms nothing has reloaded; one more millisecond reaches 1000 ms, and the load
        // starts again with requestingRuntime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(activity.launcher.statuses.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("requestingRuntime", activity.launcher.statuses.get(0));
    }

    @Test
    public void sdkInitPassesGameParametersAndLogsSuccess() {
        Map<String, String> params = SYSDK.getInstance().inits.get(0);
        assertEquals("荣耀足球星耀版", params.get("name"));
        assertEquals("ryzqxyb", params.get("shortName"));
        assertEquals("1", params.get("direction"));
        assertEquals(1, SYSDK.getInstance().inits.size());
        // SYSDK.init answers code 1 with a null result, which shows in the log as result:null.
        assertTrue(logged("msg:初始化成功回调\t result:null"));
    }

    @Test
    public void thirdInitFailureShowsDialogInsteadOfAFourthInit() {
        // Launch made one init, and each of these two code-2 answers leads to another, giving
        // three with no dialog yet.
        platform.getListener().onCallBack(2, null);
        platform.getListener().onCallBack(2, null);
        assertEquals(3, SYSDK.getInstance().inits.size());
        assertNull(ShadowAlertDialog.getLatestDialog());
        // A third code-2 answer adds no init and shows a dialog instead.
        platform.getListener().onCallBack(2, null);
        assertEquals(3, SYSDK.getInstance().inits.size());
        assertEquals("初始化失败回调", dialogMessage());
    }

    @Test
    public void loginResultReachesGameAsJson() {
        assertTrue(activity.launcher.callFromGame("gameDoLogin", ""));
        // doLogin answers code 3 with the guest account, which reaches the game as loginCallback.
        assertToGame("loginCallback", "{\"userName\":\"Guest\",\"userId\":\"guest\"}");
        Map<String, String> failure = new HashMap<>();
        failure.put("error", "cancelled");
        // Code 4 with a map also reaches the game as loginCallback, carrying that map.
        platform.getListener().onCallBack(4, failure);
        assertToGame("loginCallback", "{\"error\":\"cancelled\"}");
    }

    @Test
    public void accountSwitchResultReachesGameAsJson() {
        activity.launcher.callFromGame("doAccountSwitch", "");
        assertToGame("accountSwitchCallback", "{\"userName\":\"Guest\",\"userId\":\"guest\"}");
        // Code 6 with an empty map reaches the game as an empty JSON object.
        platform.getListener().onCallBack(6, new HashMap<String, String>());
        assertToGame("accountSwitchCallback", "{}");
    }

    @Test
    public void payOrderReachesSdkAndResultReachesGame() {
        activity.launcher.callFromGame("gameDoPay", "{\"orderId\":\"A1\",\"money\":\"6\"}");
        // doPay copies the order's fields into its result and answers code 8, so payCallback
        // echoes the order back.
        assertToGame("payCallback", "{\"orderId\":\"A1\",\"money\":\"6\"}");
        assertTrue(logged("msg:支付失败回调\t result:{"));
    }

    @Test
    public void roleInfoLevelAndNameReachSdk() {
        activity.launcher.callFromGame("gameSetRoleInfo", "{\"roleId\":\"7\",\"roleName\":\"Kai\"}");
        // The level is sent as the text 12 and is expected at the platform as the int 12.
        activity.launcher.callFromGame("gameOnRoleLevelUpgrade", "12");
        activity.launcher.callFromGame("gameOnRoleNameUpdate", "Kai2");
        assertEquals("Kai", platform.roleInfo.getString("roleName"));
        assertEquals("7", platform.roleInfo.getString("roleId"));
        assertEquals(12, platform.roleLevel);
        assertEquals("Kai2", platform.roleName);
    }

    @Test
    public void backKeyAsksBeforeExitAndPositiveButtonFinishes() {
        // onKeyDown returns true for the back key, so the key is consumed; the exit dialog shows
        // while the activity keeps running.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("您确认要退出游戏么？", dialogMessage());
        assertFalse(activity.isFinishing());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the click posted to the main looper before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitDialogNegativeButtonKeepsGame() {
        // Goes through dispatchKeyEvent rather than onKeyDown, as a real key press does.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void platformExitFinishesAtOnce() {
        // Code 9 finishes the activity without showing a dialog.
        platform.getListener().onCallBack(9, null);
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void antiAddictionResults() {
        // Code 14 only logs and code 13 shows a dialog. Code 11 with an empty map logs a line
        // whose msg part is null.
        platform.getListener().onCallBack(14, null);
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertTrue(logged("msg:防成谜查询失败回调\t result:null"));
        platform.getListener().onCallBack(13, null);
        assertEquals("防成谜查询成功回调", dialogMessage());
        platform.getListener().onCallBack(11, new HashMap<String, String>());
        assertTrue(logged("msg:null\t result:{}"));
    }

    @Test
    public void lifecycleCallbacksReachPluginWrapper() {
        activity.onActivityResult(1, 0, null);
        activity.onConfigurationChanged(new Configuration());
        activity.onNewIntent(new Intent());
        activity.onWindowFocusChanged(true);
        // The restart adds onRestart, onStart and onResume after the pause and stop. The expected
        // list begins with the onStart and onResume from setup.
        controller.pause().stop().restart().resume();
        activity.onBackPressed();
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("onStart", "onResume", "onActivityResult", "onConfigurationChanged", "onNewIntent",
                "onWindowFocusChanged", "onPause", "onStop", "onRestart", "onStart", "onResume", "onBackPressed",
                "onPause", "onStop", "onDestroy"), SPluginWrapper.events);
    }
}
