/*
 * Checks that the baby trend screen draws a baby's stored weights, and draws its heights once the
 * height button is tapped. It does this by reading back the texts that one draw pass sends to a
 * Robolectric shadow canvas. The test signs in a parent, saves a baby role as the selected role,
 * inserts three weight and three height records, builds the activity and compares the drawn labels
 * in order.
 */
package com.milaRio.activity.trend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.milaRio.R;
import com.milaRio.activity.weight.TestUser;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.db.OperationDB_BabyData;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.model.baby.BabyDataModel;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BabyTrendActivityTest {
    static final long DAY = 86400000L;

    /** A baby's trend draws its weights, and its heights once the user taps Height. */
    @Test
    public void drawsTheBabysWeightsAndHeights() throws Exception {
        RoleEntity parent = TestUser.signIn("13800000104", 165f, 0, "19900101");
        ElneriaApplication app = (ElneriaApplication) RuntimeEnvironment.getApplication();
        RoleEntity baby = new RoleEntity();
        baby.setRole_id(parent.getRole_id() + 100);
        baby.setUser_id(parent.getUser_id());
        baby.setName("Mia");
        baby.setVirtual(2);
        // The birthday is 120 days back, so the records at 90, 60 and 30 days back all fall after
        // birth.
        String birthday = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 120 * DAY));
        baby.setBirthday(birthday);
        baby.setRealBirthday(birthday);
        OperationDB_Role.insertRoleDB(app, baby);
        SharedPreferenceUtils.putValue(app, "user-Info", "role_id", baby.getRole_id());
        SharedPreferenceUtils.putValue(app, "is_download_complete", String.valueOf(baby.getRole_id()), true);
        // The application's current role is cleared only after the baby role and its preference
        // entries are written, and before the activity is built.
        app.setCurrentRole(null);
        for (int i = 0; i < 3; i++) {
            // For i = 0, 1, 2 the records lie 90, 60 and 30 days back, oldest first. The weights
            // are 4.2, 5.1 and 6.0, and the heights are 55, 58 and 61.
            long time = System.currentTimeMillis() - (90 - i * 30) * DAY;
            add(app, baby, BabyDataModel.TYPE_WEIGHT, time, 4.2f + 0.9f * i);
            add(app, baby, BabyDataModel.TYPE_HEIGHT, time, 55f + 3 * i);
        }

        BabyTrendActivity act = Robolectric.buildActivity(BabyTrendActivity.class).setup().get();
        // Runs the tasks that setup queued on the main looper before the first draw.
        ShadowLooper.idleMainLooper();
        List<String> shown = drawnTexts(act.findViewById(R.id.trend_baby));
        // Compares the three texts from the first "4.2" onward, so labels drawn before them do not
        // matter. If "4.2" is never drawn, indexOf gives -1 and subList throws instead of failing
        // the assertion.
        assertEquals(List.of("4.2", "5.1", "6.0"), shown.subList(shown.indexOf("4.2"), shown.indexOf("4.2") + 3));

        // The chart is drawn again by drawnTexts, which idles the looper first so the switch has
        // taken effect.
        act.findViewById(R.id.rb_height).performClick();
        shown = drawnTexts(act.findViewById(R.id.trend_baby));
        assertEquals(List.of("55.0", "58.0", "61.0"), shown.subList(shown.indexOf("55.0"), shown.indexOf("55.0") + 3));
    }

    private static void add(ElneriaApplication app, RoleEntity baby, int type, long time, float value) {
        BabyDataModel m = new BabyDataModel();
        m.setRoleId(baby.getRole_id());
        m.setType(type);
        m.setLocalTime(time);
        if (type == BabyDataModel.TYPE_WEIGHT) {
            m.setWeight(value);
        } else {
            m.setHeight(value);
        }
        OperationDB_BabyData.insert(app, m);
    }

    /** The texts a view draws, in order. */
    static List<String> drawnTexts(View view) {
        // Pending layout runs first; a view of zero width or height would make createBitmap throw
        // IllegalArgumentException.
        ShadowLooper.idleMainLooper();
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The shadow records each drawText call, and the loop copies their strings in call order.
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }
}
