/*
 * Drives one MainAgent through a whole session as a host game would. It sets the current activity,
 * creates and initializes the agent, and signs a player in on DwSuperPlatform. It then pays, sends
 * the four role reports, logs out and exits, using one role JSON throughout. Afterwards it prints
 * the agent's events list, which holds what reached the game, and DwSuperPlatform.calls, which
 * records every SDK call with its arguments.
 */
package com.raldator.lmfz.yy;

import android.app.Activity;

import com.duowan.supersdk.DwSuperPlatform;
import com.nirvana.android.ActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's part: it loads MainAgent as the channel framework would and calls each of its methods,
 * then prints what the game received and what reached the SDK stand-in. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void run() {
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every SDK call the agent makes carries this activity as its first argument, so it is set
        // before onCreate, which already calls init.
        ActivityManager.setActivity(activity);
        String role = "{\"roleID\":1001,\"roleName\":\"Ann\",\"roleLevel\":12,"
                + "\"zoneID\":3,\"zoneName\":\"East\",\"guildName\":\"Owls\"}";

        MainAgent agent = new MainAgent();
        System.out.println("channel: " + agent.getChannelID());
        agent.onCreate(null);
        agent.initialize();
        // Without a signed-in account, login shows a failure toast and sends the game no event, as
        // MainAgentTest checks.
        DwSuperPlatform.signIn("player-42", "session-abc");
        agent.login("");
        agent.pay(role, "order-1", "gems_60", 6.0);
        agent.reportCreateRole(role);
        agent.reportLevelUp(role);
        agent.reportEnterZone(role);
        agent.reportLoginRole(role);
        agent.logout("");
        agent.exit();

        System.out.println("events the game received:");
        for (String event : agent.events) {
            System.out.println("  " + event);
        }
        System.out.println("calls that reached the SDK:");
        for (DwSuperPlatform.Call call : DwSuperPlatform.calls) {
            System.out.println("  " + call);
        }
    }
}
