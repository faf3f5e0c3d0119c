/*
 * Stand-in for com.thefinestartist:utils, which no registry serves: only the members that the app
 * calls. The app hands it the application context when it starts.
 */
package com.thefinestartist.utils.content;

import android.content.Context;
import android.content.Intent;

public class ContextUtil {

    private static Context context;

    public static void init(Context applicationContext) {
        context = applicationContext;
    }

    public static void startActivity(Intent intent) {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
