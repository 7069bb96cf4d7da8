package com.daltatec.health;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.daltatec.health.core.Config;
import com.daltatec.health.network.RoboSpiceService;
import com.daltatec.health.ui.MainActivity;
import com.daltatec.health.ui.SquareFragment;
import com.daltatec.health.server.ApiServer;

import de.greenrobot.event.EventBus;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests: the API server stand-in on a free port of this machine, Config
 * pointed at it, RoboSpiceService bound for every SpiceManager, and a device id.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String DEVICE_ID = "860000000000001";
    protected ApiServer server;
    protected Application app;

    @Before
    public void startHost() throws Exception {
        // a new bus for each test, as in a new process
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        server = new ApiServer(0);
        server.start();
        Config.serverUrl = server.getUrl();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(DEVICE_ID);
        Intent intent = new Intent(app, RoboSpiceService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RoboSpiceService.class),
                Robolectric.setupService(RoboSpiceService.class).onBind(intent));
    }

    /**
     * Destroys the activities, so their fragments leave the EventBus, and stops the server.
     */
    @After
    public void stopHost() {
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        server.stop();
    }

    protected final List<ActivityController<?>> started = new ArrayList<>();

    protected <T extends Activity> T start(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * The list of a channel page of the feed.
     */
    protected static ListView pageList(MainActivity main, int page) {
        Fragment square = main.getSupportFragmentManager().findFragmentByTag(SquareFragment.class.getName());
        Fragment fragment = square.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_view + ":" + page);
        return fragment == null || fragment.getView() == null ? null : (ListView) fragment.getView().findViewById(R.id.listView);
    }

    /**
     * Calls the API server stand-in straight, as another client would: a GET, or a POST of json.
     */
    protected String call(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        if (json != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(json.getBytes("UTF-8"));
        }
        try (Scanner answer = new Scanner(connection.getInputStream(), "UTF-8")) {
            return answer.useDelimiter("\\A").next();
        }
    }

    /**
     * Starts a pull-to-refresh as the frame does once the header is pulled past its threshold (its
     * scroll animation never ends under Robolectric's paused clock).
     */
    protected static void pull(PtrFrameLayout frame) throws Exception {
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        ((PtrHandler) handler.get(frame)).onRefreshBegin(frame);
    }

    /**
     * Runs the main looper until the condition holds, as the requests answer from other threads.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(10);
        }
    }
}
