/*
 * Hosts an Egret game inside a native launcher activity and connects it to the SYSDK platform
 * layer. onCreate sets up the launcher view, registers the JavaScript-callable interfaces, loads
 * the runtime, sets the SDK listener, and then starts SDK init. Calls from the game (login, switch
 * account, pay, role data) go to SYSDKPlatform. SDK results come back through the listener as
 * numbered codes and are passed to the game as JSON through callExternalInterface, or handled
 * locally as retries, dialogs or exit. Every lifecycle callback, activity result and configuration
 * change is also forwarded to SPluginWrapper after the superclass call.
 */
package com.talrevik.football;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.seltetro.ryzqxyb.manba.tyy.R;
import com.sy.framework.SPluginWrapper;
import com.sy.framework.SYSDK;
import com.sy.framework.SYSDKListener;
import com.sy.framework.platform.SYSDKPlatform;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.egret.launcher.egret_android_launcher.NativeActivity;
import org.egret.launcher.egret_android_launcher.NativeCallback;
import org.egret.runtime.launcherInterface.INativePlayer;

public class MainActivity extends NativeActivity {
    /**
     * Passed to loadRuntime both at startup and on every delayed retry.
     */
    private final String token = "YOUR_EGRET_RUNTIME_TOKEN";
    private String TAG = MainActivity.class.getSimpleName();

    //SDK初始化失败次数
    private int initFailTimes = 0;
    //游戏初始化失败最多进行初始化操作3次，如果用户非要重新进入游戏，可以重启游戏再进行init
    private final int initFailMaxTimes = 3;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SPluginWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SPluginWrapper.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SPluginWrapper.onConfigurationChanged(newConfig);
    }

    private final boolean showFPS = false;//debug mode show fps
    private FrameLayout rootLayout = null;
    /**
     * Created with the activity, so its runnables run on the thread that built the activity;
     * onDestroy clears everything still queued.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);

        rootLayout = this.findViewById(R.id.rootLayout);

        launcher.initViews(rootLayout, R.drawable.background, 0);

        // Registered before loadRuntime so the interfaces exist by the time the game runs and
        // calls them.
        setExternalInterfaces();

        launcher.closeLoadingViewAutomatically = 1; // 自动关闭加载画面
        launcher.clearGameCache = 0; // 0 不清理缓存，1清理缓存后启动游戏

        launcher.logLevel = 0;
        // The launcher reports progress as status strings; only "loadingGame" and
        // "retryRequestingRuntime" take action, and the other statuses are just logged.
        progressCallback = new NativeCallback() {
            @Override
            public void onCallback(String status, int downloadProgress) {
                Log.d(TAG, "msg:" + status + "\t val:" + downloadProgress);

                switch (status) {
                    case "requestingRuntime":

                        break;
                    case "loadingRuntime":

                        break;
                    case "loadingGame":
                        // The runtime is started only once the game reaches the loading stage.
                        launcher.startRuntime(false); // 启动
                        break;
                    case "gameStarted":

                        break;
                    case "loadRuntimeFailed":

                        break;
                    case "retryRequestingRuntime":
                        // Retries the runtime load after 1000 ms with the same token; if the
                        // activity is destroyed first, onDestroy removes the queued runnable.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                launcher.loadRuntime(token);
                            }
                        }, 1000);
                        break;
                }
            }
        };

        launcher.loadRuntime(token);

        // Set before doSDKInit at the end of onCreate so that the init result callback already
        // finds a listener.
        SYSDKPlatform.getInstance().setListener(new SYSDKListener() {

            @Override
            public void onCallBack(int success, Map<String, String> result) {
                String msg = null;
                // Codes 11, 12 and any other unlisted value only reach the log below, with msg
                // still null.
                switch (success) {
                    case 1:
                        msg = "初始化成功回调";
                        break;
                    case 2:
                        msg = "初始化失败回调";
                        initFailTimes++;
                        if (initFailTimes < initFailMaxTimes) {//如果用户非要重新进入游戏，可以重启游戏再进行init
                            doSDKInit();
                        } else {
                            showMSGDialog("初始化失败回调");
                        }
                        break;
                    case 3:
                        msg = "登录成功回调";
                        // The result map is serialized to JSON for the game; success and failure
                        // use the same interface name, so the game must tell them apart from the
                        // payload.
                        launcher.callExternalInterface("loginCallback", JSONObject.fromObject(result).toString());
                        break;
                    case 4:
                        msg = "登录失败回调";
                        launcher.callExternalInterface("loginCallback", JSONObject.fromObject(result).toString());
                        break;
                    case 5:
                        msg = "账号注销成功回调";
                        launcher.callExternalInterface("accountSwitchCallback", JSONObject.fromObject(result).toString());
                        break;
                    case 6:
                        msg = "帐号切换失败回调";
                        launcher.callExternalInterface("accountSwitchCallback", JSONObject.fromObject(result).toString());
                        break;
                    case 7:
                        msg = "支付成功回调";
                        launcher.callExternalInterface("payCallback", JSONObject.fromObject(result).toString());
                        break;
                    case 8:
                        msg = "支付失败回调";
                        launcher.callExternalInterface("payCallback", JSONObject.fromObject(result).toString());
                        break;
                    case 9:
                        msg = "第三方平台退出，请直接退出游戏";
                        // The platform has handled the exit itself, so the activity just finishes
                        // without asking.
                        doExitGame();
                        break;
                    case 10:
                        msg = "游戏自己退出，请调起自己的退出框";
                        // The game must confirm the exit itself, so a confirmation dialog is shown
                        // here.
                        showExitGameDialog("您确认要退出游戏么？");
                        break;
                    case 13:
                        msg = "防成谜查询成功回调";
                        showMSGDialog("防成谜查询成功回调");
                        break;
                    case 14:
                        msg = "防成谜查询失败回调";
                        break;
                    default:
                        break;
                }
                Log.d(TAG, "msg:" + msg + "\t result:" + (result != null ? result.toString() : null));
            }
        });

        doSDKInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending runtime-retry runnable so loadRuntime is not called after the activity
        // is gone.
        handler.removeCallbacksAndMessages(null);
        SPluginWrapper.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key here, so the SDK's doExit is called instead of the
        // superclass handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {//返回键
            SYSDKPlatform.getInstance().doExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SPluginWrapper.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SPluginWrapper.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SPluginWrapper.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SPluginWrapper.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SPluginWrapper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SPluginWrapper.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SPluginWrapper.onWindowFocusChanged(hasFocus);

    }

    /**
     * Called once from onCreate and again from the listener after each init failure below the
     * limit; the map carries the game's name, short name and screen direction.
     */
    private void doSDKInit() {
        Map<String, String> paramsInit = new HashMap<>();

        paramsInit.put("name", "荣耀足球星耀版");//你的游戏名
        paramsInit.put("shortName", "ryzqxyb");//你的缩短后游戏名
        paramsInit.put("direction", "1");//游戏横竖屏

        // Turns SDK logging off; debug logging must be set before init.
        SYSDK.getInstance().setDebug(false);//是否显示SDK日志
        SYSDK.getInstance().init(this, paramsInit);
    }


    /**
     * 封装web端调用java端的接口
     */
    private void setExternalInterfaces() {
        // Status messages from the game are only logged.
        launcher.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                String msg = "Native get onState message: " + message;
                Log.d(TAG, msg);
            }
        });

        //gameDoLogin 游戏触发登录
        launcher.setExternalInterface("gameDoLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "gameDoLogin:" + message);
                SYSDKPlatform.getInstance().doLogin();
            }
        });

        //doAccountSwitch 游戏触发切换账号
        launcher.setExternalInterface("doAccountSwitch", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "doAccountSwitch: " + message);
                SYSDKPlatform.getInstance().doAccountSwitch();
            }
        });

        //gameDoPay 游戏触发支付
        launcher.setExternalInterface("gameDoPay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "gameDoPay:" + message);
                //message为String 转成jsonObject格式
                JSONObject info = JSONObject.fromObject(message);
                SYSDKPlatform.getInstance().doPay(info);
            }
        });

        //gameSetRoleInfo 游戏提交角色信息
        launcher.setExternalInterface("gameSetRoleInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "gameSetRoleInfo:" + message);
                //message为String 转成jsonObject格式
                JSONObject info = JSONObject.fromObject(message);
                SYSDKPlatform.getInstance().setRoleInfo(info);
            }
        });

        //gameOnRoleLevelUpgrade 游戏通知角色升级
        launcher.setExternalInterface("gameOnRoleLevelUpgrade", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The message must be a plain decimal integer such as "12"; any other text makes
                // Integer.parseInt throw NumberFormatException.
                SYSDKPlatform.getInstance().onRoleLevelUpgrade(Integer.parseInt(message));
            }
        });

        //gameOnRoleNameUpdate 游戏通知角色更改名称
        launcher.setExternalInterface("gameOnRoleNameUpdate", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SYSDKPlatform.getInstance().onRoleNameUpdate(message);
            }
        });

    }


    /**
     * 退出游戏
     */
    private void doExitGame() {
        // Finishing the activity is the only exit step; both the platform-exit code and the
        // dialog's confirm button end here.
        finish();
    }


    /**
     * 提示弹窗确定及取消
     */
    private void showExitGameDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setCancelable(true);
        // Confirm dismisses and finishes the activity; the null negative listener still closes the
        // dialog, and cancelable lets the back key close it too.
        builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                doExitGame();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }


    /**
     * 提示弹窗
     */
    private void showMSGDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setCancelable(true);
        // A single button that only closes the dialog; nothing else depends on the user's answer.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }
}
