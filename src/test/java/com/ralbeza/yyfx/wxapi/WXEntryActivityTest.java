/*
 * Starts WXEntryActivity the two ways it can be reached and checks that both end with it
 * finishing. The first uses a reply built the way the OpenSDK sends one, and the log must show
 * that response. The second uses an empty intent, and nothing may be logged.
 */
package com.ralbeza.yyfx.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Copies BaseWXEntryActivity's tag, so the log lookups see that class's lines.
     */
    private static final String TAG = "BaseWXEntryActivity";

    @Test
    public void replyFromWeChatIsHandledAndTheActivityCloses() {
        Context context = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        // This errCode and SendAuth's own type 1 are what the logged line must show.
        resp.errCode = -2;
        resp.code = "auth-code";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // WeChat's reply, carried the way the OpenSDK's own sending code carries it, with WeChat's token.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.targetClassName = context.getPackageName() + ".wxapi.WXEntryActivity";
        args.bundle = bundle;
        MMessageActV2.send(context, args);
        // Robolectric records the started activity instead of launching it, and the intent is
        // taken from that record.
        Intent reply = shadowOf((android.app.Application) context).getNextStartedActivity();
        reply.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);

        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals("onResp type=1 errCode=-2", ShadowLog.getLogsForTag(TAG).get(0).msg);
    }

    @Test
    public void intentNotFromWeChatClosesTheActivity() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();

        assertTrue(activity.isFinishing());
        assertTrue(ShadowLog.getLogsForTag(TAG).isEmpty());
    }
}
