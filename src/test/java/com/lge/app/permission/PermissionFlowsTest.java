/*
 * Tests for RequestPermissionsHelper covering four kinds of caller: a started service, a broadcast
 * receiver, an app widget provider and a bound-service client. In each case a missing permission
 * leads to RequestPermissionsActivity, allowOn plays the user granting it, and the test checks
 * that the deferred work is then redone. The service is started again with its extras, the
 * receiver gets its intent again, every widget of the provider is updated, and the client is bound
 * with its own connection. The widget test also checks that a permission already refused for good
 * leads to the app details settings.
 */
package com.lge.app.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.provider.Settings;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.lge.friendsmanager.Host;
import com.lge.friendsmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionFlowsTest {
    /**
     * The one permission used throughout; index 0 is also the key in the request-history
     * preferences.
     */
    static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};
    private final Application app = RuntimeEnvironment.getApplication();

    /** The request screen the flow started; the user allows what it asks for. */
    private RequestPermissionsActivity allowOn(Intent request) {
        assertEquals(RequestPermissionsActivity.class.getName(), request.getComponent().getClassName());
        // setup runs the activity through its start-up so it issues its request before the last
        // requested permission is read from the shadow.
        RequestPermissionsActivity screen = Robolectric.buildActivity(RequestPermissionsActivity.class, request).setup().get();
        assertEquals(LOCATION[0], shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is recorded on the shadow before the result is delivered, so any permission
        // check made in response already sees it granted.
        shadowOf(app).grantPermissions(LOCATION);
        screen.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED});
        // Posted work runs here; only afterwards is the screen expected to be finishing and the
        // follow-up (restart, redelivery, rebind) done.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        return screen;
    }

    public static class LocatingService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // The start intent is handed over so the service can later be started again with it.
            RequestPermissionsHelper.requestPermissionsIfNeeded(this, LOCATION, intent);
            return START_NOT_STICKY;
        }

        @Override
        public IBinder onBind(Intent intent) {
            IBinder request = RequestPermissionsHelper.requestPermissionsIfNeeded(this, LOCATION);
            // While the permission is missing, the helper's binder is returned in place of the
            // service's own, which here is a plain Binder.
            return request != null ? request : new Binder();
        }
    }

    @Test
    public void aServiceStopsForTheRequestAndIsStartedAgainAfterTheGrant() {
        Intent start = new Intent(app, LocatingService.class).putExtra("job", 7);
        // The command is delivered with flags 0 and start id 1.
        ServiceController<LocatingService> service = Robolectric.buildService(LocatingService.class, start).create().startCommand(0, 1);

        // The service must have stopped itself rather than run without the permission.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS,
                request.getFlags());
        allowOn(request);

        Intent again = shadowOf(app).getNextStartedService();
        assertEquals(LocatingService.class.getName(), again.getComponent().getClassName());
        // The extra must survive into the restart intent; the default 0 would mean it was lost.
        assertEquals(7, again.getIntExtra("job", 0));
    }

    @Test
    public void aReceiverGetsItsOriginalIntentAgainAfterTheGrant() {
        final List<String> handled = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The helper returns true when it has taken over the request, so the action is
                // recorded only on a delivery where it returns false.
                if (!RequestPermissionsHelper.requestPermissionsIfNeeded(context, this, intent, LOCATION)) {
                    handled.add(intent.getAction());
                }
            }
        };
        // The receiver is called directly, not through a registered broadcast.
        receiver.onReceive(app, new Intent("com.example.SYNC"));
        assertTrue(handled.isEmpty());

        allowOn(shadowOf(app).getNextStartedActivity());

        // Exactly one entry: the first delivery was deferred, and only the delivery after the
        // grant was handled.
        assertEquals("[com.example.SYNC]", handled.toString());
    }

    public static class LocationWidget extends AppWidgetProvider {
        @Override
        public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
            RequestPermissionsHelper.requestPermissionsIfNeeded(context, this, appWidgetManager, appWidgetIds, LOCATION);
        }
    }

    /** The system updates every widget of a provider; Robolectric's manager only updates by id. */
    @Implements(AppWidgetManager.class)
    public static class WidgetService extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Maps the provider-wide update onto the per-id update for all of the provider's ids,
            // so an update by provider reaches every widget.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    @Config(shadows = WidgetService.class)
    public void widgetsAskByTheirViewsAndAreAllUpdatedAfterTheGrant() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Both widgets start from the no-permission layout, whose button the test clicks below.
        int first = shadowOf(widgets).createWidget(LocationWidget.class, R.layout.activity_no_permission);
        int second = shadowOf(widgets).createWidget(LocationWidget.class, R.layout.activity_no_permission);
        TextView message = shadowOf(widgets).getViewFor(first).findViewById(R.id.activity_no_permission_message);
        assertTrue(message.getText().toString().startsWith("Friends Manager needs your permission"));

        // Clicking one widget's button is what starts the request screen.
        shadowOf(widgets).getViewFor(first).findViewById(R.id.activity_no_permission_button).performClick();
        allowOn(shadowOf(app).getNextStartedActivity());

        // The last broadcast after the grant must target the provider and carry both ids, in
        // creation order.
        Intent update = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertArrayEquals(new int[]{first, second}, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
        assertEquals(LocationWidget.class.getName(), update.getComponent().getClassName());

        // once refused for good, the widget leads to the settings instead
        app.getSharedPreferences(RequestPermissionsHelper.PERMISSION_REQUEST_HISTORY_PREF, 0).edit().putBoolean(LOCATION[0], true).commit();
        shadowOf(app).denyPermissions(LOCATION);
        int third = shadowOf(widgets).createWidget(LocationWidget.class, R.layout.activity_no_permission);
        shadowOf(widgets).getViewFor(third).findViewById(R.id.activity_no_permission_button).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void aBoundServiceClientIsBoundWithItsOwnConnectionAfterTheGrant() throws Exception {
        final List<IBinder> connected = new ArrayList<>();
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                connected.add(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent bind = new Intent(app, LocatingService.class);
        ComponentName name = new ComponentName(app, LocatingService.class);
        LocatingService service = Robolectric.buildService(LocatingService.class).create().get();
        // onBind is called directly; with the permission missing it returns the helper's guard
        // binder, identified by the IService descriptor.
        IBinder guard = service.onBind(bind);
        assertEquals("com.lge.app.permission.IService", guard.getInterfaceDescriptor());
        // Binds for this intent now receive the guard, passed through Host.remote.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, Host.remote(guard));

        // bindService reports success, but after idling, the client's own connection has still
        // received nothing.
        assertTrue(RequestPermissionsHelper.bindService(app, bind, conn, Context.BIND_AUTO_CREATE));
        ShadowLooper.idleMainLooper();
        assertTrue(connected.isEmpty());
        Intent request = shadowOf(app).getNextStartedActivity();
        // granted now, the service answers with its own binder
        IBinder real = new Binder();
        // The binder is swapped before the grant, so the rebind that follows delivers the real
        // one.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, real);
        allowOn(request);
        assertEquals(1, connected.size());
        // The client is connected exactly once, and with the real binder rather than the guard.
        assertSame(real, connected.get(0));

        // with the permission held, a client is bound straight away
        assertNull(RequestPermissionsHelper.requestPermissionsIfNeeded(service, LOCATION));
        RequestPermissionsHelper.bindService(app, bind, conn, Context.BIND_AUTO_CREATE);
        ShadowLooper.idleMainLooper();
        assertEquals(2, connected.size());
        // The second connection must not receive an IService guard.
        assertFalse(connected.get(1) instanceof IService);
        // both ways leave the caller's own connection bound, so its unbindService releases it
        assertEquals(Arrays.asList(conn, conn), shadowOf(app).getBoundServiceConnections());
    }
}
