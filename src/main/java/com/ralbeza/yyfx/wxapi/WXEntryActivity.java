/*
 * Inherits all of its behaviour from BaseWXEntryActivity and declares no members of its own.
 */
package com.ralbeza.yyfx.wxapi;

import com.yy.yyplaysdk.loginregister.activity.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity{
}
