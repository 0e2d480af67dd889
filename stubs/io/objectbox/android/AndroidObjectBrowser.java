// Stand-in for io.objectbox.android.AndroidObjectBrowser: there is no browser server here; start
// only logs that and reports false.
package io.objectbox.android;

import android.content.Context;
import android.util.Log;

import io.objectbox.BoxStore;

public class AndroidObjectBrowser {
    public AndroidObjectBrowser(BoxStore boxStore) {
    }

    public boolean start(Context context) {
        Log.i("ObjectBrowser", "ObjectBrowser is not available in this build; not started");
        return false;
    }
}
