/*
 * Stand-in for LG's android.app.WallpaperManagerEx (not served by any registry): the wallpaper
 * manager over the wallpaper service, as Android 15 builds one.
 */
package android.app;

import android.content.Context;
import android.os.Handler;

public class WallpaperManagerEx extends WallpaperManager {

    public WallpaperManagerEx(IWallpaperManager service, Context context, Handler handler) {
        super(service, context, handler);
    }
}
