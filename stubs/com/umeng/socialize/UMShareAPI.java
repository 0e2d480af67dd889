// Stand-in for Umeng share's UMShareAPI: one instance per process, released on demand.
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {
    private static UMShareAPI instance;
    private Context context;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        instance.context = context;
        return instance;
    }

    public void release() {
        context = null;
    }
}
