/*
 * Adapts the DwSuperPlatform SDK to the ChannelAgent interface. onCreate stores the current
 * activity and, on the UI thread, starts SDK init with a single result listener that turns later
 * SDK results into this agent's initialized, login, logout and exit events. The request methods
 * post their SDK calls to the UI thread and return at once, so their outcomes arrive only through
 * that listener. Lifecycle callbacks are forwarded to the SDK. The methods that use mActivity
 * depend on onCreate having run first, since nothing else sets it.
 */
package com.raldator.lmfz.yy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.duowan.supersdk.DwSuperPlatform;
import com.duowan.supersdk.entity.SdkGameDataInfo;
import com.duowan.supersdk.entity.SdkInitInfo;
import com.duowan.supersdk.entity.SdkPayOrder;
import com.duowan.supersdk.result.DwResult;
import com.duowan.supersdk.result.IResultListener;
import com.duowan.supersdk.result.SdkLoginResult;
import com.nirvana.android.ActivityManager;
import com.nirvana.channel.ChannelAgent;
import com.nirvana.channel.LoginData;
import com.nirvana.channel.UserInfo;

public class MainAgent extends ChannelAgent {
    private static final String TAG = "Channel_yy_sdk";
    /**
     * Set only in onCreate from ActivityManager; it stays null before then, so the SDK calls and
     * UI-thread posts in the other methods need onCreate to have run.
     */
    private Activity mActivity;

    @Override
    public String getChannelID() {
        return "yxw";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = ActivityManager.getActivity();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkInitInfo sdkInitInfo = new SdkInitInfo();
                sdkInitInfo.appid = "YOUR_APP_ID";
                sdkInitInfo.oritentation = 0;
                //如果debug此项为true
                sdkInitInfo.debug = false;
                // The listener passed to init also receives the login, logout and exit results,
                // and the switch below tells them apart by category.
                DwSuperPlatform.init(mActivity, sdkInitInfo, new IResultListener() {
                    @Override
                    public void onResult(DwResult result) {
                        // Cases log as init (0), login (1), logout (2) and exit (4); any other
                        // category, including 3, falls through with no action.
                        switch (result.category) {
                            case 0:
                                Log.i(TAG, "onInitialize()" + result.success);
                                if (result.success) {
                                    triggerInitializedEvent(true);
                                } else {
                                    // A failed init still fires the event, with false, so the game
                                    // learns of it.
                                    triggerInitializedEvent(false);
                                }
                                break;
                            case 1:
                                Log.i(TAG, "onLogin()" + result.success);
                                if (result.success) {
                                    // On success the result is cast to SdkLoginResult; its account
                                    // becomes the account ID and its sessionId becomes the token
                                    // handed to the game.
                                    SdkLoginResult loginResult = (SdkLoginResult)result;
                                    LoginData loginData = new LoginData();
                                    loginData.setAccountID(loginResult.account);
                                    loginData.setToken(loginResult.sessionId);
                                    triggerLoginEvent(loginData);
                                } else {
                                    // Failure only shows a short toast; no login event fires, so
                                    // the game gets no failure callback from here.
                                    Toast.makeText(mActivity, "登录失败", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 2:
                                Log.i(TAG, "onLogout()" + result.success);
                                // A failed logout is dropped without any event.
                                if (result.success) {
                                    triggerLogoutEvent();
                                }
                                break;
                            case 4:
                                if (result.success) {
                                    Log.i(TAG, "onExit()" + result.code);
                                    // Code 201 hands the exit back to the game as an event; 202
                                    // finishes the activity and then kills the process. Other
                                    // codes and failed results do nothing.
                                    if (result.code == 201) {
                                        triggerExitEvent();
                                    } else if (result.code == 202) {
                                        mActivity.finish();
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    }
                                }
                                break;
                        }
                    }
                });
            }
        });
    }

    @Override
    public void initialize() {
        // Reports success at once; the SDK's own init outcome arrives separately, through the
        // listener registered in onCreate.
        triggerInitializedEvent(true);
    }

    @Override
    public void login(String extraData) {
        // Posted to the UI thread; the login result comes back later in category 1 of the init
        // listener.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DwSuperPlatform.login(mActivity);
            }
        });

    }

    @Override
    public void logout(String extraData) {
        // Same pattern as login; the outcome returns in category 2 of the init listener.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DwSuperPlatform.logout(mActivity);
            }
        });

    }

    @Override
    public void pay(String extraData, String orderID, String productID, double price) {
        Log.i(TAG, "pay()" + extraData + "; " + productID + "; " + price);

        // Parsed on the calling thread and held final for the runnable; it supplies only the zone
        // and role IDs of the order.
        final UserInfo u = new UserInfo(extraData);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // orderID fills both the order ID and the remark, productID fills the item name,
                // and the item ID is fixed at "0".
                SdkPayOrder order = new SdkPayOrder();
                // 订单号
                order.orderId = orderID;
                // 道具ID
                order.itemId = "0";
                // 道具名称
                order.itemName = productID;
                // 价格
                // The cast drops the fraction, so 6.99 becomes 6.
                order.amount = (int)price;
                // 服务器ID
                order.serverId = u.getZoneID() + "";
                // 角色ID
                order.roleId = u.getRoleID() + "";
                // 备注
                order.remark = orderID;
                DwSuperPlatform.pay(mActivity, order);
            }
        });
    }

    @Override
    public void reportCreateRole(String extraData) {
        // Role creation sends two reports in order, scene 1 then scene 2.
        super.reportCreateRole(extraData);
        report(1, extraData);
        report(2, extraData);
    }

    @Override
    public void reportLevelUp(String extraData) {
        super.reportLevelUp(extraData);
        report(5, extraData);
    }

    @Override
    public void reportEnterZone(String extraData) {
        super.reportEnterZone(extraData);
        report(4, extraData);
    }

    @Override
    public void reportLoginRole(String extraData) {
        super.reportLoginRole(extraData);
        report(3, extraData);
    }

    /**
     * Builds one SdkGameDataInfo from the role, zone and guild fields of extraData, then posts the
     * report to the UI thread. scene picks mAct: 1 CREATEROLE_SCENE, 2 CREATE_ROLE, 3
     * GAMEFIRST_SCENE, 4 ENTRY_SERVER, 5 ROLE_UPDATE; any other scene leaves mAct at its default
     * and still sends.
     */
    private void report(int scene, String extraData) {
        Log.i(TAG, "report()" + scene + "; " + extraData);
        UserInfo ui = new UserInfo(extraData);

        // Final so the runnable can read it; every field is set before the post, so the UI thread
        // sees the complete object.
        final SdkGameDataInfo dataInfo = new SdkGameDataInfo();
        // 统计行为事件
        switch(scene){
            case 1:
                dataInfo.mAct = SdkGameDataInfo.GameDataAct.CREATEROLE_SCENE;
                break;
            case 2:
                dataInfo.mAct = SdkGameDataInfo.GameDataAct.CREATE_ROLE;
                break;
            case 3:
                dataInfo.mAct = SdkGameDataInfo.GameDataAct.GAMEFIRST_SCENE;
                break;
            case 4:
                dataInfo.mAct = SdkGameDataInfo.GameDataAct.ENTRY_SERVER;
                break;
            case 5:
                dataInfo.mAct = SdkGameDataInfo.GameDataAct.ROLE_UPDATE;
                break;
        }
        // 角色ID
        dataInfo.mRoleId = ui.getRoleID() + "";
        // 角色名
        dataInfo.mRoleName = ui.getRoleName();
        // 角色等级
        dataInfo.mLevel = ui.getRoleLevel() + "";
        // 服务器ID
        dataInfo.mServerId = ui.getZoneID() + "";
        // 服务器名称
        dataInfo.mServerName = ui.getZoneName();
        // 帮会名称
        dataInfo.mGuildName = ui.getGuildName();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DwSuperPlatform.reportGameData(mActivity, dataInfo);
            }
        });
    }

    @Override
    public void exit() {
        Log.i(TAG, "exit()");
        // The base exit runs first, then the SDK exit is posted; its result returns in category 4
        // of the init listener.
        super.exit();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DwSuperPlatform.exitGame(mActivity);
            }
        });
    }

    //生命周期相关
    @Override
    public void onResume() {
        // Like the hooks below, except onDestroy, the base runs first and the SDK is told
        // afterwards, using the stored activity.
        super.onResume();
        DwSuperPlatform.onResume(mActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        DwSuperPlatform.onPause(mActivity);
    }

    @Override
    public void onStop() {
        super.onStop();
        DwSuperPlatform.onStop(mActivity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DwSuperPlatform.onNewIntent(mActivity, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only portrait and landscape are forwarded; other values such as ORIENTATION_UNDEFINED
        // never reach the SDK.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DwSuperPlatform.changeOrientation(mActivity, newConfig.orientation);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DwSuperPlatform.onActivityResult(mActivity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DwSuperPlatform.onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        // The SDK is torn down before the base onDestroy, the reverse of the order the other hooks
        // use.
        DwSuperPlatform.onDestroy(mActivity);
        super.onDestroy();
    }
}
