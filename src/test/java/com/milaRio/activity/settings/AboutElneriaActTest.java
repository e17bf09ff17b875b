/*
 * Signs in, opens the about screen and checks three things. The version line must be
 * about_app_version filled with the installed version. The website row must start a web screen
 * titled home_page that loads the site's home page. The terms row must start DiscoveryWebView with
 * the agreement url.
 */
package com.milaRio.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.discovery.DiscoveryWebView;
import com.milaRio.utils.PhoneUitl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutElneriaActTest {

	/** About: the app's version, the website row loads the home page, the terms row opens the user agreement. */
	@Test
	public void showsTheVersionAndOpensTheSiteAndTerms() throws Exception {
		Accounts.signIn("13800000011");
		AboutElneriaAct act = Robolectric.buildActivity(AboutElneriaAct.class).setup().get();
		// The expected text is built the same way, from the installed version, so the check holds
		// for any build.
		assertEquals(act.getResources().getString(R.string.about_app_version, PhoneUitl.getApkVersion(act)),
				((TextView) act.findViewById(R.id.version_text)).getText().toString());
		Intent site = Ui.open(act.findViewById(R.id.service_layout));
		// The started intent is built into the web screen to check its title and the url its web
		// view loads.
		ElneriaWebViewAct web = Robolectric.buildActivity(ElneriaWebViewAct.class, site).setup().get();
		assertEquals(web.getString(R.string.home_page), ((TextView) web.findViewById(R.id.title_middle)).getText().toString());
		assertEquals("http://www.vendor.example", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		Intent terms = Ui.open(act.findViewById(R.id.user_remind_text));
		assertEquals(DiscoveryWebView.class.getName(), terms.getComponent().getClassName());
		assertEquals("https://app.example/web/health/userAgreement.html", terms.getStringExtra("url"));
	}
}
