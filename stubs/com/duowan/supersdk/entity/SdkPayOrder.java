/* Stand-in for the channel SDK's pay order (see DwSuperPlatform). */
package com.duowan.supersdk.entity;

public class SdkPayOrder {
    public String orderId;
    public String itemId;
    public String itemName;
    public int amount;
    public String serverId;
    public String roleId;
    public String remark;

    @Override
    public String toString() {
        return "SdkPayOrder{orderId=" + orderId + ", itemId=" + itemId + ", itemName=" + itemName + ", amount=" + amount
                + ", serverId=" + serverId + ", roleId=" + roleId + ", remark=" + remark + "}";
    }
}
