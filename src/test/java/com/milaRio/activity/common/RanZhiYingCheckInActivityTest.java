/*
 * Drives one camp check-in through the real screens. The test seeds the server with a weigh-in, a
 * second role, a one-week plan and a paid camp order. It writes two JPEG files and offers them as
 * the album through a registered media provider. It then taps from the home tabs through the
 * check-in, album and tag screens. Each screen is built with Drive.start from the intent its
 * opener produced, so results are handed back by hand with receiveResult. Finally it checks the
 * stored check-in and fetches every picture URL it names.
 */
package com.milaRio.activity.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.milaRio.R;
import com.milaRio.activity.discovery.DiscoveryWebView;
import com.milaRio.activity.dynamic.HomeFixture;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.activity.settings.Ui;
import com.milaRio.activity.start.Drive;
import com.milaRio.burncamp.CampFixture;
import com.milaRio.camera.AlbumActivity;
import com.milaRio.camera.PictureTagActivity;
import com.milaRio.camera.PictureTagTest;
import com.milaRio.fragment.DynamicFragmentTest;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import apiserver.CampApi;

/** The camp check-in: from the home screen's camp card, a breakfast with two pictures of the album reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class RanZhiYingCheckInActivityTest {

    @After
    public void closeScreens() {
        Drive.closeAll();
    }

    @Test
    public void checksInWithTwoPhotosFromTheHomeCampCard() throws Exception {
        HomeFixture f = new HomeFixture("13900000040");
        f.upload(System.currentTimeMillis() - HomeFixture.DAY);
        f.addRole("Bob", 1, 180);
        f.login();
        // The plan and the order share camp id 7, which the stored check-in must carry as its
        // campId.
        CampFixture.weekPlan("7", 0, CampFixture.group("Warm-up", 1, CampFixture.action(1, "squats", 1, 2, 0)));
        CampApi.pay(CampApi.addCampOrder(f.userId, "7", 199, 15));
        // The album provider lists files from the app's external files directory, which needs
        // mounted external storage; each file is a blank 600x400 image that ImageIO encodes as
        // JPEG.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File[] photos = {new File(f.context.getExternalFilesDir(null), "p1.jpg"), new File(f.context.getExternalFilesDir(null), "p2.jpg")};
        for (File photo : photos) {
            ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        }
        // Registered under the media authority, so MediaStore queries made by the album screen
        // resolve to the two files above.
        ShadowContentResolver.registerProviderInternal("media", new PictureTagTest.Album(photos));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // home: Bob picked in the member list, then Ann, the main member: her camp card
        MainTabActivity tabs = DynamicFragmentTest.startTabs(f);
        // Each pass creates and binds position 0 of the role list by hand, which gives a clickable
        // row without a layout pass; two picks switch the current role away and then back.
        for (int i = 0; i < 2; i++) {
            Drive.tap(tabs, R.id.dyn_head_rl);
            RecyclerView roles = ShadowDialog.getLatestDialog().findViewById(R.id.id_recyclerview);
            RecyclerView.ViewHolder other = roles.getAdapter().createViewHolder(roles, roles.getAdapter().getItemViewType(0));
            roles.getAdapter().bindViewHolder(other, 0);
            Drive.tap(other.itemView.findViewById(R.id.linear));
        }
        // Polled because the camp card appears only after the home screen has loaded its data.
        HomeFixture.waitFor(() -> tabs.findViewById(R.id.daka_layout) != null);
        RanZhiYingCheckInActivity checkIn = Drive.start(Ui.open(tabs.findViewById(R.id.daka_layout)));

        // breakfast; the add tile, "from the album": two pictures, then the tag screen
        Drive.tap(checkIn, R.id.check_in_zao);
        GridView grid = checkIn.findViewById(R.id.myGrid);
        // Position 0 of the empty photo grid opens the popup whose selectPhoto entry leads to the
        // album.
        grid.performItemClick(null, 0, 0);
        Intent toAlbum = Ui.open(Ui.popup().findViewById(R.id.selectPhoto));
        AlbumActivity album = Drive.start(toAlbum);
        GridView pictures = album.findViewById(R.id.myGrid);
        Drive.waitUntil(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 2);
        // The grid is measured 320 wide and laid out by hand so that getChildAt returns real
        // cells; without this the grid has no children to click.
        pictures.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), 0);
        pictures.layout(0, 0, 320, 600);
        pictures.getChildAt(0).findViewById(R.id.toggle_button).performClick();
        pictures.getChildAt(1).findViewById(R.id.toggle_button).performClick();
        Intent toTags = Ui.open(album.findViewById(R.id.ok_button));
        PictureTagActivity tags = Drive.start(toTags);
        Drive.tap(tags.findViewById(R.id.tag_complete));
        Drive.waitUntil(tags::isFinishing);
        // Results are returned innermost first: the tag screen's result goes to the album under
        // toTags, then the album's result goes to the check-in under toAlbum.
        shadowOf(album).receiveResult(toTags, shadowOf(tags).getResultCode(), null);
        shadowOf(checkIn).receiveResult(toAlbum, shadowOf(album).getResultCode(), null);

        // both pictures go to the bucket, then the check-in to the server; the camp's page opens
        Drive.tap(checkIn, R.id.check_in);
        Drive.waitUntil(checkIn::isFinishing);
        // Submitting the check-in finishes the screen and starts DiscoveryWebView as the next
        // activity.
        assertEquals(DiscoveryWebView.class.getName(), Drive.nextIntent().getComponent().getClassName());
        JSONObject stored = CampApi.checkIns().get(0);
        assertEquals("7", stored.getString("campId"));
        // Type 0 is what the breakfast tile tapped above is stored as.
        assertEquals(0, stored.getInt("type"));
        assertEquals(2, stored.getJSONArray("imgs").length());
        for (int i = 0; i < 2; i++) {   // each names a picture the bucket holds
            String url = stored.getJSONArray("imgs").getJSONObject(i).getString("url");
            // Each URL is fetched with a fresh OkHttpClient; a 200 response shows the upload
            // stored the picture where the URL points.
            try (Response photo = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                assertEquals(200, photo.code());
            }
        }
    }
}
