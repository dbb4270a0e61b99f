/* Stand-in for the channel SDK's role report (see DwSuperPlatform). */
package com.duowan.supersdk.entity;

public class SdkGameDataInfo {
    public enum GameDataAct { CREATEROLE_SCENE, CREATE_ROLE, GAMEFIRST_SCENE, ENTRY_SERVER, ROLE_UPDATE }

    public GameDataAct mAct;
    public String mRoleId;
    public String mRoleName;
    public String mLevel;
    public String mServerId;
    public String mServerName;
    public String mGuildName;

    @Override
    public String toString() {
        return "SdkGameDataInfo{mAct=" + mAct + ", mRoleId=" + mRoleId + ", mRoleName=" + mRoleName + ", mLevel=" + mLevel
                + ", mServerId=" + mServerId + ", mServerName=" + mServerName + ", mGuildName=" + mGuildName + "}";
    }
}
