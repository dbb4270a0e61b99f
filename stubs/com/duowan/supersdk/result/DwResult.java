/* Stand-in for the channel SDK's result (see DwSuperPlatform): 0 init, 1 login, 2 logout, 3 pay, 4 exit. */
package com.duowan.supersdk.result;

public class DwResult {
    public int category;
    public boolean success;
    public int code;

    public DwResult(int category, boolean success, int code) {
        this.category = category;
        this.success = success;
        this.code = code;
    }
}
