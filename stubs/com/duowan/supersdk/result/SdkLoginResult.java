/* Stand-in for the channel SDK's successful login result (see DwSuperPlatform). */
package com.duowan.supersdk.result;

public class SdkLoginResult extends DwResult {
    public String account;
    public String sessionId;

    public SdkLoginResult(String account, String sessionId) {
        super(1, true, 0);
        this.account = account;
        this.sessionId = sessionId;
    }
}
