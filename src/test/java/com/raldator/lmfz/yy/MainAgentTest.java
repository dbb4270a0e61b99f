/*
 * Drives MainAgent against DwSuperPlatform, whose static calls list records each SDK call by name
 * and arguments. setUp resets it, and the tests set its signIn and exitCode to steer its answers.
 * Each test starts with an agent already created, so calls holds onCreate's init at index 0 and
 * events holds "initialized true". Tests then check what the agent sent to the SDK and which
 * events it passed to the game.
 */
package com.raldator.lmfz.yy;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.duowan.supersdk.DwSuperPlatform;
import com.duowan.supersdk.entity.SdkGameDataInfo;
import com.duowan.supersdk.entity.SdkInitInfo;
import com.duowan.supersdk.entity.SdkPayOrder;
import com.nirvana.android.ActivityManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainAgentTest {
    private static final String ROLE = "{\"roleID\":7,\"roleName\":\"Ann\",\"roleLevel\":12,"
            + "\"zoneID\":3,\"zoneName\":\"East\",\"guildName\":\"Owls\"}";

    private Activity activity;
    private MainAgent agent;

    @Before
    public void setUp() {
        // The tests count from index 1 of calls, so setUp must leave only the init call in front
        // of them.
        DwSuperPlatform.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager.setActivity(activity);
        agent = new MainAgent();
        agent.onCreate(null);
    }

    /**
     * Checks the newest call's name and that its first argument is the current activity, then
     * returns all its arguments for the caller to inspect.
     */
    private Object[] lastArgs(String name) {
        DwSuperPlatform.Call call = DwSuperPlatform.calls.get(DwSuperPlatform.calls.size() - 1);
        assertEquals(name, call.name);
        assertEquals(activity, call.args[0]);
        return call.args;
    }

    @Test
    public void onCreateInitsTheSdkAndInitializeReportsAtOnce() {
        // onCreate already produced the initialized event, and a later initialize repeats it at
        // once.
        assertEquals("YOUR_APP_ID", ((SdkInitInfo) lastArgs("init")[1]).appid);
        assertEquals(asList("initialized true"), agent.events);
        agent.initialize();
        assertEquals(asList("initialized true", "initialized true"), agent.events);
        assertEquals("yxw", agent.getChannelID());
    }

    @Test
    public void loginHandsTheGameTheAccountAndSession() {
        DwSuperPlatform.signIn("acc-1", "session-1");
        // An empty argument is enough; the account and session come from what signIn set on the
        // platform.
        agent.login("");
        assertEquals(asList("initialized true", "login acc-1 session-1"), agent.events);
    }

    @Test
    public void failedLoginShowsAToastAndSendsNoEvent() {
        // Without signIn, login still reaches the SDK but fails, which gives a toast with the
        // agent's failure text and no login event.
        agent.login("");
        lastArgs("login");
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("initialized true"), agent.events);
    }

    @Test
    public void logoutReachesTheGame() {
        agent.logout("");
        lastArgs("logout");
        assertEquals(asList("initialized true", "logout"), agent.events);
    }

    @Test
    public void payFillsTheOrderAndItsUnpaidAnswerIsIgnored() {
        agent.pay(ROLE, "order-9", "gems", 6.99);
        SdkPayOrder o = (SdkPayOrder) lastArgs("pay")[1];
        // Traced: 6.99 becomes the int 6 (truncated, not rounded), itemId is "0", serverId and
        // roleId come from the role's zoneID 3 and roleID 7 as strings, and remark repeats the
        // order id.
        assertEquals(asList("order-9", "0", "gems", 6, "3", "7", "order-9"),
                asList(o.orderId, o.itemId, o.itemName, o.amount, o.serverId, o.roleId, o.remark));
        // The stand-in answers category 3, which MainAgent leaves alone.
        assertEquals(asList("initialized true"), agent.events);
    }

    @Test
    public void roleReportsSendTheirActsAndTheRole() {
        agent.reportCreateRole(ROLE);
        agent.reportLevelUp(ROLE);
        agent.reportEnterZone(ROLE);
        agent.reportLoginRole("{}");
        List<String> acts = new ArrayList<>();
        // Four reports make five calls, because reportCreateRole sends two acts, CREATEROLE_SCENE
        // then CREATE_ROLE. Indexes 1 to 5 skip the init at 0.
        for (DwSuperPlatform.Call call : DwSuperPlatform.calls.subList(1, 6)) {
            acts.add(((SdkGameDataInfo) call.args[1]).mAct.name());
        }
        assertEquals(asList("CREATEROLE_SCENE", "CREATE_ROLE", "ROLE_UPDATE", "ENTRY_SERVER", "GAMEFIRST_SCENE"), acts);
        // Index 3 is the level-up report, whose data carries every role field as a string, level
        // 12 included.
        SdkGameDataInfo d = (SdkGameDataInfo) DwSuperPlatform.calls.get(3).args[1];
        assertEquals(asList("7", "Ann", "12", "3", "East", "Owls"),
                asList(d.mRoleId, d.mRoleName, d.mLevel, d.mServerId, d.mServerName, d.mGuildName));
        // An empty role object still reports, with role id "0".
        assertEquals("0", ((SdkGameDataInfo) lastArgs("reportGameData")[1]).mRoleId);
    }

    @Test
    public void exitCode201ReachesTheGame() {
        // With exitCode left as setUp leaves it, exit hands the game an exit event and the
        // activity stays open.
        agent.exit();
        lastArgs("exitGame");
        assertEquals(asList("initialized true", "exit"), agent.events);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exitCode202FinishesTheActivityAndOtherCodesDoNothing() {
        // 203 matches neither handled code, so there is no event and no finish. 202 then finishes
        // the activity, also without an event.
        DwSuperPlatform.exitCode = 203;
        agent.exit();
        assertFalse(activity.isFinishing());
        DwSuperPlatform.exitCode = 202;
        agent.exit();
        assertTrue(activity.isFinishing());
        assertEquals(asList("initialized true"), agent.events);
    }

    @Test
    public void lifecycleReachesTheSdkWithTheActivity() {
        Intent intent = new Intent("next");
        Configuration config = new Configuration();
        String[] permissions = {"p"};
        int[] grants = {0};
        agent.onResume();
        agent.onPause();
        agent.onStop();
        agent.onNewIntent(intent);
        // An undefined orientation is not forwarded; only the landscape change shows up, as
        // changeOrientation with the orientation value.
        config.orientation = Configuration.ORIENTATION_UNDEFINED;
        agent.onConfigurationChanged(config);
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        agent.onConfigurationChanged(config);
        agent.onActivityResult(5, 6, intent);
        agent.onRequestPermissionsResult(8, permissions, grants);
        agent.onDestroy();

        // Flattens each call after init into its name followed by its arguments, so one array
        // comparison checks order, names and arguments together.
        List<Object> calls = new ArrayList<>();
        for (DwSuperPlatform.Call call : DwSuperPlatform.calls.subList(1, DwSuperPlatform.calls.size())) {
            calls.add(call.name);
            calls.addAll(asList(call.args));
        }
        assertArrayEquals(new Object[] {"onResume", activity, "onPause", activity, "onStop", activity,
                "onNewIntent", activity, intent, "changeOrientation", activity, Configuration.ORIENTATION_LANDSCAPE,
                "onActivityResult", activity, 5, 6, intent, "onRequestPermissionsResult", activity, 8, permissions,
                grants, "onDestroy", activity}, calls.toArray());
    }
}
