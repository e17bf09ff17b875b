package com.milaRio.burncamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.milaRio.activity.weight.TestUser;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.burncamp.display.PlayService;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.player.extractor.download.FilePath;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.CampApi;

/** Test fixture: a signed-in user (TestUser's), a camp whose weeks the API stand-in serves, and the phone on Wi-Fi. */
public class CampFixture {
    /**
     * action() builds its URLs on this base, and it must match the "/files/camp/" path the media
     * are stored under.
     */
    public static final String MEDIA = "https://a.health-app.example/files/camp/";
    /**
     * Set by signIn and read by orders(); static, so each signIn overwrites them.
     */
    public static long userId, roleId;
    /**
     * Kept so the next signIn can destroy a service left running by an earlier test.
     */
    private static ServiceController<PlayService> playService;

    /** A user with one role, known to the stand-in and to the app, on Wi-Fi. */
    public static ElneriaApplication signIn(String phone) throws Exception {
        forgetEarlierTests();
        RoleEntity role = TestUser.signIn(phone, 170, 1, "19900520");
        userId = role.getUser_id();
        roleId = role.getRole_id();
        ElneriaApplication app = (ElneriaApplication) RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is the default here; TestingActivityTest switches to mobile to get the download
        // question.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return app;
    }

    /** A PlayService of an earlier test that is still running goes. */
    private static void forgetEarlierTests() {
        if (playService != null) {
            playService.destroy();
            playService = null;
        }
    }

    /** An action as the server sends it: its video (1 s a pass) and voice stored on the stand-in. */
    public static JSONObject action(int id, String name, int group, int count, int relax) throws Exception {
        for (String file : new String[]{name + ".mp4", name + ".mp3"}) {
            CampApi.putMedia("/files/camp/" + file, (name + " " + file).getBytes());
            Application app = RuntimeEnvironment.getApplication();
            // The 1000 ms duration is registered under both the local file path and the URL's uri,
            // and it matches videoTime and audioTime.
            String path = FilePath.getVideoFile(app, file).getAbsolutePath();
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, FilePath.urlToUri(app, MEDIA + file)),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        }
        // The keys, "vedioUrl" among them, are spelled as given and must stay that way.
        return new JSONObject().put("id", id).put("name", name).put("purpose", name + " purpose").put("level", 1)
                .put("imgUrl", MEDIA + name + ".jpg").put("vedioUrl", MEDIA + name + ".mp4").put("videoTime", 1000)
                .put("audioUrl", MEDIA + name + ".mp3").put("audioTime", 1000).put("group", group).put("count", count)
                .put("actionCount", 1).put("relaxTime", relax);
    }

    public static JSONObject group(String name, int sportType, JSONObject... actions) throws Exception {
        return new JSONObject().put("name", name).put("sportType", sportType).put("actions", new JSONArray(actions));
    }

    /** Week 1 of the camp started this week's Monday; every day (the test: its one day) has these groups. */
    public static void weekPlan(String campId, int bodyType, JSONObject... groups) throws Exception {
        // This gives Monday at 00:00 local time, stepping back one day at a time; on a Monday it
        // is today.
        Calendar monday = Calendar.getInstance();
        monday.set(Calendar.HOUR_OF_DAY, 0);
        monday.set(Calendar.MINUTE, 0);
        monday.set(Calendar.SECOND, 0);
        monday.set(Calendar.MILLISECOND, 0);
        while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            monday.add(Calendar.DAY_OF_MONTH, -1);
        }
        JSONArray days = new JSONArray();
        // bodyType 1 gets one day and any other type seven, each with the same groups.
        for (int day = 1; day <= (bodyType == 1 ? 1 : 7); day++) {
            days.put(new JSONObject().put("weekDay", day).put("groups", new JSONArray(groups)));
        }
        CampApi.setPlan(campId, 1, bodyType, monday.getTimeInMillis(), days);
    }

    /** The stand-in's orders of the signed-in user. */
    public static List<JSONObject> orders() {
        try {
            return CampApi.orders(userId);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the PlayService the screen started, as the system would, and lets screens bind to it. */
    public static PlayService runPlayService() {
        Application app = RuntimeEnvironment.getApplication();
        // This takes the started-service intent off the queue; a null intent throws here.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(PlayService.class.getName(), intent.getComponent().getClassName());
        // The flags are 0 and the start id is 1.
        playService = Robolectric.buildService(PlayService.class, intent).create().startCommand(0, 1);
        // bindService calls for PlayService then get this service's own binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class), playService.get().onBind(intent));
        return playService.get();
    }

    /** The screen the activity starts next (waiting for it), checked to be of that class. */
    public static Intent nextStarted(Activity activity, Class<?> screen) {
        // peek leaves the intent queued, and get then takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Lets time pass on the main looper (and real time for the network) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // A 20 s real-time bound; the looper's clock moves 50 ms a pass, and the 5 ms sleep lets
        // network threads run.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
