/*
 * Stand-in for the game's channel framework, the host that loads a channel agent such as MainAgent.
 * Its lifecycle, report and exit methods do nothing; each event an agent triggers is kept, in order,
 * for the game to read.
 */
package com.nirvana.channel;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public abstract class ChannelAgent {
    /** "initialized true|false", "login <accountID> <token>", "logout" and "exit", in order. */
    public final List<String> events = new ArrayList<>();

    public abstract String getChannelID();

    public abstract void initialize();

    public abstract void login(String extraData);

    public abstract void logout(String extraData);

    public abstract void pay(String extraData, String orderID, String productID, double price);

    public void onCreate(Bundle savedInstanceState) {
    }

    public void reportCreateRole(String extraData) {
    }

    public void reportLevelUp(String extraData) {
    }

    public void reportEnterZone(String extraData) {
    }

    public void reportLoginRole(String extraData) {
    }

    public void exit() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onDestroy() {
    }

    protected void triggerInitializedEvent(boolean success) {
        events.add("initialized " + success);
    }

    protected void triggerLoginEvent(LoginData data) {
        events.add("login " + data.getAccountID() + " " + data.getToken());
    }

    protected void triggerLogoutEvent() {
        events.add("logout");
    }

    protected void triggerExitEvent() {
        events.add("exit");
    }
}
