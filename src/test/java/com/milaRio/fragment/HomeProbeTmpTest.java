package com.milaRio.fragment;

import android.content.Intent;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.dynamic.HomeFixture;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.app.ElneriaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeProbeTmpTest {
    @Test
    public void probe() throws Exception {
        HomeFixture f = new HomeFixture("13900000099");
        f.login();
        MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class, new Intent(f.context, MainTabActivity.class)).setup().get();
        for (int i = 0; i < 10; i++) HomeFixture.waitFor(() -> false);
        ElneriaApplication app = (ElneriaApplication) f.context.getApplicationContext();
        System.out.println("PROBE todayBody=" + app.getTodayBody() + " id=" + (app.getTodayBody()==null?-9:app.getTodayBody().getId()) + " server=" + (app.getTodayBody()==null?-9:app.getTodayBody().getId_in_server()));
        System.out.println("PROBE content=" + ((TextView) a.findViewById(R.id.dyn_lianpang_content)).getText());
        System.out.println("PROBE time=" + ((TextView) a.findViewById(R.id.dyn_time)).getText());
    }
}
