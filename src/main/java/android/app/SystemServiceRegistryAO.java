/*
 * Swaps framework system-service managers for their extended subclasses by intercepting their
 * construction with AspectJ around advice. The activity, audio, wallpaper, connectivity and status
 * bar managers built in the service registry or the connectivity initializer are replaced by an Ex
 * subclass built from the same arguments, and the original constructor does not run.
 * getSystemService is also wrapped, so one service name on builds targeting one country and
 * operator returns a network monitor instead of the registry's result. A single aspect instance,
 * created during static initialization, serves every advised call.
 */
package android.app;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManagerEx;
import android.net.ConnectivityManager;
import android.net.ConnectivityManagerEx;
import android.net.IConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;

import com.lge.os.Build;
import com.lge.telephony.LGNetworkMonitor;

import org.aspectj.internal.lang.annotation.ajcPrivileged;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.runtime.internal.AroundClosure;

@Aspect
@ajcPrivileged
public class SystemServiceRegistryAO {
    /**
     * Holds the error raised while creating the singleton, if any, so that aspectOf can report it
     * as the cause.
     */
    private static Throwable ajc$initFailureCause;
    public static SystemServiceRegistryAO ajc$perSingletonInstance;

    static {
        // A failure here is recorded instead of thrown, which leaves the class loadable; aspectOf
        // then throws with the recorded cause.
        try {
            SystemServiceRegistryAO.ajc$postClinit();
        }
        catch (Throwable throwable) {
            ajc$initFailureCause = throwable;
        }
    }

    /**
     * Lets the advice below reach getOuterContext through a static call.
     */
    public static Context ajc$inlineAccessMethod$android_app_SystemServiceRegistryAO$android_app_ContextImpl$getOuterContext(ContextImpl impl) {
        return impl.getOuterContext();
    }

    private static void ajc$postClinit() {
        ajc$perSingletonInstance = new SystemServiceRegistryAO();
    }

    public static SystemServiceRegistryAO aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("android_app_SystemServiceRegistryAO", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    SystemServiceRegistryAO() {
    }

    /**
     * Runs the intercepted constructor with the given arguments through the closure. The advice
     * for this join point returns its own object and never calls this method.
     */
    static ActivityManager ajc$around$android_app_SystemServiceRegistryAO$1$78411637proceed(Context context, Handler mainThreadHandler, AroundClosure ajc$aroundClosure) throws Throwable {
        return (ActivityManager)ajc$aroundClosure.run(new Object[]{context, mainThreadHandler});
    }

    /**
     * Replaces every ActivityManager built inside SystemServiceRegistry, and ActivityManagerEx
     * receives the same context and handler.
     */
    @Around(value="(args(ctx, handler) && (within(SystemServiceRegistry) && call(ActivityManager.new(Context, Handler))))", argNames="ctx,handler,ajc$aroundClosure")
    public ActivityManager ajc$around$android_app_SystemServiceRegistryAO$1$78411637(Context ctx, Handler handler, AroundClosure ajc$aroundClosure) {
        return new ActivityManagerEx(ctx, handler);
    }

    static AudioManager ajc$around$android_app_SystemServiceRegistryAO$2$87d7151aproceed(ContextImpl ctx, AroundClosure ajc$aroundClosure) throws Throwable {
        return (AudioManager)ajc$aroundClosure.run(new Object[]{ctx});
    }

    /**
     * Typing ctx as ContextImpl makes args match only when the constructor's runtime argument is a
     * ContextImpl. Any other call runs the plain AudioManager constructor.
     */
    @Around(value="(args(ctx) && (within(SystemServiceRegistry) && call(AudioManager.new(Context))))", argNames="ctx,ajc$aroundClosure")
    public AudioManager ajc$around$android_app_SystemServiceRegistryAO$2$87d7151a(ContextImpl ctx, AroundClosure ajc$aroundClosure) {
        return new AudioManagerEx(ctx);
    }

    static WallpaperManager ajc$around$android_app_SystemServiceRegistryAO$3$656197faproceed(IWallpaperManager service, Context outerContext, Handler handler, AroundClosure ajc$aroundClosure) throws Throwable {
        return (WallpaperManager)ajc$aroundClosure.run(new Object[]{service, outerContext, handler});
    }

    /**
     * Android 15's registry builds the wallpaper manager with the service it looked up.
     */
    @Around(value="(args(service, ctx, handler) && (within(SystemServiceRegistry) && call(WallpaperManager.new(IWallpaperManager, Context, Handler))))", argNames="service,ctx,handler,ajc$aroundClosure")
    public WallpaperManager ajc$around$android_app_SystemServiceRegistryAO$3$656197fa(IWallpaperManager service, Context ctx, Handler handler, AroundClosure ajc$aroundClosure) {
        return new WallpaperManagerEx(service, ctx, handler);
    }

    static ConnectivityManager ajc$around$android_app_SystemServiceRegistryAO$4$183e385proceed(Context ctx, IConnectivityManager service, AroundClosure ajc$aroundClosure) throws Throwable {
        return (ConnectivityManager)ajc$aroundClosure.run(new Object[]{ctx, service});
    }

    /**
     * Android 15 builds the connectivity manager in ConnectivityFrameworkInitializer, with its
     * context.
     */
    @Around(value="(args(ctx, service) && (within(android.net.ConnectivityFrameworkInitializer) && call(ConnectivityManager.new(Context, IConnectivityManager))))", argNames="ctx,service,ajc$aroundClosure")
    public ConnectivityManager ajc$around$android_app_SystemServiceRegistryAO$4$183e385(Context ctx, IConnectivityManager service, AroundClosure ajc$aroundClosure) {
        return new ConnectivityManagerEx(ctx, service);
    }

    static StatusBarManager ajc$around$android_app_SystemServiceRegistryAO$5$72770ccfproceed(Context context, AroundClosure ajc$aroundClosure) throws Throwable {
        return (StatusBarManager)ajc$aroundClosure.run(new Object[]{context});
    }

    @Around(value="(args(ctx) && (within(SystemServiceRegistry) && call(StatusBarManager.new(Context))))", argNames="ctx,ajc$aroundClosure")
    public StatusBarManager ajc$around$android_app_SystemServiceRegistryAO$5$72770ccf(Context ctx, AroundClosure ajc$aroundClosure) {
        return new StatusBarManagerEx(ctx);
    }

    static Object ajc$around$android_app_SystemServiceRegistryAO$6$5b299152proceed(ContextImpl ctx, String name, AroundClosure ajc$aroundClosure) throws Throwable {
        return ajc$aroundClosure.run(new Object[]{ctx, name});
    }

    /**
     * Wraps the execution of the registry's lookup method itself, so the advice runs for every
     * lookup made through this method, whoever the caller is.
     */
    @Around(value="(args(ctx, name) && execution(public static Object SystemServiceRegistry.getSystemService(ContextImpl, String)))", argNames="ctx,name,ajc$aroundClosure")
    public Object ajc$around$android_app_SystemServiceRegistryAO$6$5b299152(ContextImpl ctx, String name, AroundClosure ajc$aroundClosure) {
        try {
            // All three conditions must hold: the build target is KR with operator LGU, and the
            // name is exactly operator.dm. TextUtils.equals accepts a null name without throwing,
            // so a null name falls through to proceed.
            if ("KR".equals(Build.CA_TARGET.COUNTRY) && "LGU".equals(Build.CA_TARGET.OPERATOR) && TextUtils.equals(name, "operator.dm")) {
                // The monitor is obtained for the context's outer context rather than the
                // ContextImpl itself, and the registry lookup is skipped entirely.
                return LGNetworkMonitor.getInstance(ajc$inlineAccessMethod$android_app_SystemServiceRegistryAO$android_app_ContextImpl$getOuterContext(ctx));
            }
            return SystemServiceRegistryAO.ajc$around$android_app_SystemServiceRegistryAO$6$5b299152proceed(ctx, name, ajc$aroundClosure);
        }
        catch (Throwable throwable) {
            // proceed declares Throwable, and rethrow$ lets any error or exception from the lookup
            // escape unchanged. The throw keyword tells the compiler that this path does not
            // return.
            throw rethrow$(throwable);
        }
    }

    // Rethrows any throwable unchecked, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // T is erased, so this cast checks nothing at runtime, and the original throwable is
        // thrown as is, whether it is checked or not.
        throw (T) thrown;
    }
}
