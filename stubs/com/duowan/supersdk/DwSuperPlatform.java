/*
 * Stand-in for the channel's sign-in and billing SDK (DwSuperPlatform), which is not served by any
 * registry. It signs no one in and takes no money: it answers through the listener given to init
 * as the SDK would, and keeps every call that reached it for the game's example and the tests.
 */
package com.duowan.supersdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.duowan.supersdk.entity.SdkGameDataInfo;
import com.duowan.supersdk.entity.SdkInitInfo;
import com.duowan.supersdk.entity.SdkPayOrder;
import com.duowan.supersdk.result.DwResult;
import com.duowan.supersdk.result.IResultListener;
import com.duowan.supersdk.result.SdkLoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DwSuperPlatform {

    /** One call that reached the stand-in: its name and its arguments, the activity first. */
    public static class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object... args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            return name + Arrays.deepToString(args);
        }
    }

    /** Every call, in order. */
    public static final List<Call> calls = new ArrayList<>();

    /** The account and session a successful login carries; none signed in when account is null. */
    public static String signedInAccount;
    public static String signedInSession;

    /** The code a successful exit answers with. */
    public static int exitCode = 201;

    private static IResultListener listener;

    /** Forgets every call, the listener, the signed-in account and the exit code. */
    public static void reset() {
        calls.clear();
        listener = null;
        signedInAccount = null;
        signedInSession = null;
        exitCode = 201;
    }

    /** Signs an account in, as the user would in the SDK's own login screen. */
    public static void signIn(String account, String session) {
        signedInAccount = account;
        signedInSession = session;
    }

    public static void beforeAppAttach(Context base) {
        calls.add(new Call("beforeAppAttach", base));
    }

    public static void afterAppOnCreate(Context app) {
        calls.add(new Call("afterAppOnCreate", app));
    }

    public static void init(Activity activity, SdkInitInfo info, IResultListener resultListener) {
        calls.add(new Call("init", activity, info));
        listener = resultListener;
        listener.onResult(new DwResult(0, true, 0));
    }

    public static void login(Activity activity) {
        calls.add(new Call("login", activity));
        if (signedInAccount == null) {
            listener.onResult(new DwResult(1, false, 0));
        } else {
            listener.onResult(new SdkLoginResult(signedInAccount, signedInSession));
        }
    }

    public static void logout(Activity activity) {
        calls.add(new Call("logout", activity));
        listener.onResult(new DwResult(2, true, 0));
    }

    public static void pay(Activity activity, SdkPayOrder order) {
        calls.add(new Call("pay", activity, order));
        listener.onResult(new DwResult(3, false, 0));
    }

    public static void reportGameData(Activity activity, SdkGameDataInfo info) {
        calls.add(new Call("reportGameData", activity, info));
    }

    public static void exitGame(Activity activity) {
        calls.add(new Call("exitGame", activity));
        listener.onResult(new DwResult(4, true, exitCode));
    }

    public static void onResume(Activity activity) {
        calls.add(new Call("onResume", activity));
    }

    public static void onPause(Activity activity) {
        calls.add(new Call("onPause", activity));
    }

    public static void onStop(Activity activity) {
        calls.add(new Call("onStop", activity));
    }

    public static void onDestroy(Activity activity) {
        calls.add(new Call("onDestroy", activity));
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        calls.add(new Call("onNewIntent", activity, intent));
    }

    public static void changeOrientation(Activity activity, int orientation) {
        calls.add(new Call("changeOrientation", activity, orientation));
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        calls.add(new Call("onActivityResult", activity, requestCode, resultCode, data));
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        calls.add(new Call("onRequestPermissionsResult", activity, requestCode, permissions, grantResults));
    }
}
