package com.lge.app.floating;

import android.content.Context;
import android.content.res.Resources;

/**
 * Where QSlide's own texts and sizes live: the resources the library ships with the app.
 */
public class Res {
    public static Resources getResources(Context context) {
        return context.getApplicationContext().getResources();
    }
}
