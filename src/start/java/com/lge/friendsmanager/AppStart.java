package com.lge.friendsmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lge.friendsmanager.download.FriendsListDownloaderService;
import com.lge.friendsmanager.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android does, with Robolectric as the host: launches the launcher activity,
 * starts each activity the app asks for, prints what every screen shows, and plays the user by
 * tapping the screen's way on (and the system by granting what the app asks for).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** What the user taps on each screen, in this order of preference. */
    private static final String[] TAPS = {"goto_main_img_view_01", "ok_btn", "activity_no_permission_button"};

    @Test
    public void start() throws Exception {
        // A phone shows no stack traces: what the app prints to stderr stays out of the output.
        System.setErr(new PrintStream(new ByteArrayOutputStream()));
        Application app = RuntimeEnvironment.getApplication();
        // The installer grants the normal (install-time) permissions the manifest asks for, and
        // the LG install service (its stand-in) serves the apks of the folder given as -Dcatalog.
        Host.reset();
        File catalogue = new File(System.getProperty("catalog", "catalog"));
        Host.installService(catalogue);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 0; intent != null && screen < 10; screen++) {
            Activity activity = launch(intent);
            print(activity);
            tap(activity);
            String[] asked = shadowOf(activity).getLastRequestedPermission() == null ? null
                    : shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            if (asked != null) {
                System.out.println("   (the user allows " + String.join(", ", asked) + ")");
                shadowOf(app).grantPermissions(asked);
                int[] granted = new int[asked.length];
                activity.onRequestPermissionsResult(1, asked, granted);
            }
            ShadowLooper.idleMainLooper();
            intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                intent = shadowOf(app).getNextStartedActivity();
            }
            if (intent != null && intent.getComponent() == null) {
                System.out.println("   -> outside the app: " + intent);
                intent = null;
            }
        }
        // The main screen asked for the friends-list package, which is missing.
        System.out.println("== FriendsListDownloaderService (catalogue " + catalogue.getAbsolutePath() + ") ==");
        Host.runStartedService(FriendsListDownloaderService.class);
        final AtomicBoolean began = new AtomicBoolean();
        Host.until(() -> {
            began.compareAndSet(false, Utils.getIsDownFriendsList(app));
            return began.get() && !Utils.getIsDownFriendsList(app);
        });
        System.out.println("   com.lge.friendslist " + (Utils.isAppInstalled(app, "com.lge.friendslist")
                ? "downloaded and installed" : "is not in the catalogue"));
    }

    private static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : "") + " ==");
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            System.out.println("   " + (view instanceof Button ? "[" + text + "]" : text));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void tap(Activity activity) {
        for (String name : TAPS) {
            View view = activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
            if (view != null && view.isShown()) {
                System.out.println("   (the user taps " + (view instanceof TextView ? ((TextView) view).getText() : name) + ")");
                view.performClick();
                return;
            }
        }
    }
}
