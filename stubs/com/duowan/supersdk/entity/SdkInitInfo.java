/* Stand-in for the channel SDK's init settings (see DwSuperPlatform). */
package com.duowan.supersdk.entity;

public class SdkInitInfo {
    public String appid;
    public int oritentation;
    public boolean debug;

    @Override
    public String toString() {
        return "SdkInitInfo{appid=" + appid + ", oritentation=" + oritentation + ", debug=" + debug + "}";
    }
}
