/*
 * Checks that Config reads the app name from resources and the version name and code from the test
 * build's manifest.
 */
package com.valvabex.shhreader.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	@Test
	public void readsNameAndVersionFromTheAppsResourcesAndManifest() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("示例资讯", Config.getAppName(context));
		assertEquals("2.1.0", Config.getVerName(context));
		assertEquals(12, Config.getVerCode(context));
	}
}
