/*
 * Stand-in for the game framework's role info (see ChannelAgent), read from the extraData JSON
 * object; a missing key reads as 0 or "".
 */
package com.nirvana.channel;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final JSONObject json;

    public UserInfo(String extraData) {
        JSONObject parsed;
        try {
            parsed = new JSONObject(extraData);
        } catch (JSONException e) {
            parsed = new JSONObject();
        }
        json = parsed;
    }

    public long getRoleID() {
        return json.optLong("roleID");
    }

    public String getRoleName() {
        return json.optString("roleName");
    }

    public int getRoleLevel() {
        return json.optInt("roleLevel");
    }

    public long getZoneID() {
        return json.optLong("zoneID");
    }

    public String getZoneName() {
        return json.optString("zoneName");
    }

    public String getGuildName() {
        return json.optString("guildName");
    }
}
