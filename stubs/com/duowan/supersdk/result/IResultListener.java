/* Stand-in for the channel SDK's result listener (see DwSuperPlatform). */
package com.duowan.supersdk.result;

public interface IResultListener {
    void onResult(DwResult result);
}
