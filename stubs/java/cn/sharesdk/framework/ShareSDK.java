// Stand-in for the ShareSDK share service (plain, hands sharing to the system): only the members this app calls.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /** The system share sheet needs no set-up, so there is nothing to initialise. */
    public static void initSDK(Context context) {
    }
}
