package com.valvabex.shhreader.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valvabex.shhreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDeclareTest {

	@Test
	public void backButtonsCloseThePrivacyAndDeclarePages() {
		assertBackFinishes(Robolectric.buildActivity(PrivacyActivity.class).setup().get(), R.id.privacy_back);
		assertBackFinishes(Robolectric.buildActivity(DeclareActivity.class).setup().get(), R.id.readinglist_back);
	}

	private static void assertBackFinishes(Activity activity, int backId) {
		assertFalse(activity.isFinishing());
		assertTrue(activity.findViewById(backId).performClick());
		assertTrue(activity.isFinishing());
	}
}
