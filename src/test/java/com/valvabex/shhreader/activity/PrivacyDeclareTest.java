/*
 * Robolectric test that goes from the settings screen into the about screen, checks its version
 * label, then opens the privacy and declaration screens from it and checks that each back button
 * finishes its screen. SettingsTest.settings() and SettingsTest.tap() do the navigation.
 */
package com.valvabex.shhreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.valvabex.shhreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDeclareTest {

	@Test
	public void aboutOpensThePrivacyAndDeclarePagesAndAllCloseByBack() {
		AboutUsActivity about = SettingsTest.tap(SettingsTest.settings().get(), R.id.aboutus_layout, AboutUsActivity.class);
		assertEquals("示例资讯 2.1.0", ((TextView) about.findViewById(R.id.txt1)).getText().toString());
		assertBackFinishes(SettingsTest.tap(about, R.id.privacy_imgbtn, PrivacyActivity.class), R.id.privacy_back);
		assertBackFinishes(SettingsTest.tap(about, R.id.declare_imgbtn, DeclareActivity.class), R.id.readinglist_back);
		assertBackFinishes(about, R.id.readinglist_back);
	}

	/**
	 * Requires the screen to be open before the click and the back view to have a click listener
	 * (performClick returns true only then), and requires the activity to be finishing afterwards.
	 */
	private static void assertBackFinishes(Activity activity, int backId) {
		assertFalse(activity.isFinishing());
		assertTrue(activity.findViewById(backId).performClick());
		assertTrue(activity.isFinishing());
	}
}
