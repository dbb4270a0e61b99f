/*
 * Passes each intent it receives, at creation and again in onNewIntent, to the OpenSDK's
 * handleIntent, with itself as the event handler. handleIntent then calls back onReq or onResp,
 * and each of those logs and finishes.
 */
package com.yy.yyplaysdk.loginregister.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The activity WeChat opens with its reply: hands the intent to the OpenSDK, logs the request or
 * response it gets back, and closes. An intent that is not from WeChat closes it too.
 */
public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "BaseWXEntryActivity";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No WeChat app id is named anywhere in the project, so none is set.
        api = WXAPIFactory.createWXAPI(this, null, false);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see this one instead of the
        // intent that created the activity.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // When handleIntent returns false, no callback runs, so the activity finishes here instead
        // of staying open with nothing to do; a bare Intent takes this path in the test.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        Log.i(TAG, "onReq type=" + req.getType());
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i(TAG, "onResp type=" + resp.getType() + " errCode=" + resp.errCode);
        finish();
    }
}
