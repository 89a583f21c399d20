/*
 * Stand-in for LG's android.app.WallpaperManagerEx (not served by any registry): the wallpaper
 * manager over the wallpaper service, as Android 15 builds one.
 */
package android.app;

import android.content.Context;
import android.os.Handler;
import android.os.ServiceManager;

public class WallpaperManagerEx extends WallpaperManager {

    public WallpaperManagerEx(Context context, Handler handler) {
        super(IWallpaperManager.Stub.asInterface(ServiceManager.getService(Context.WALLPAPER_SERVICE)),
                context, handler);
    }
}
