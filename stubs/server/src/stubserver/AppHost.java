// The app's host here: runs the app under Robolectric with the replacement server up, starts
// LaucherActivity as the launcher does (the splash over it, closed once it has loaded) and prints
// what the home screen shows. Run: mvn -B -q test -Dtest=AppHost
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.activity.LaucherActivity;
import com.valvabex.shhreader.activity.LoginActivity;
import com.valvabex.shhreader.activity.WelcomeActivity;
import com.valvabex.shhreader.configures.Configure;
import com.valvabex.shhreader.configures.LaucherDataConfigure;
import com.valvabex.shhreader.configures.ReadingsConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() throws Exception {
		StubServer.start();
		LaucherActivity home = launch().get();
		settle(1500);
		System.out.println(print(home));
	}

	/** A start of the app in a new process: its statics clear, the home screen up and the splash closed. */
	public static ActivityController<LaucherActivity> launch() throws InterruptedException {
		// Only these flags are reset here. A real new process starts every static field of the app
		// from its default value.
		LaucherDataConfigure.databaseOprating = ReadingsConfigure.databaseOprating = false;
		LaucherDataConfigure.isLogin = LaucherDataConfigure.isCancelLogin = false;
		LaucherDataConfigure.gotoThrowList = Configure.isdeleteShow = Configure.isChangeItem = false;
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ActivityController<LaucherActivity> home = Robolectric.buildActivity(LaucherActivity.class, launch).setup();
		closeSplash(home.get());
		settle(1500);
		return home;
	}

	/** Logs in on the login screen as the user does, and lets the server answer. */
	public static LoginActivity logIn(String username, String password) throws InterruptedException {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.username_edit)).setText(username);
		((TextView) login.findViewById(R.id.password_edit)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		settle(1500);
		return login;
	}

	/** Runs the splash that the home screen starts, closes it once it has loaded, and hands the home screen its result. */
	public static WelcomeActivity closeSplash(LaucherActivity home) throws InterruptedException {
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		// The splash is built by hand from the captured intent, and its result is handed back by
		// hand below. On a device, the system starts it and delivers the result itself.
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, started.intent).setup().get();
		settle(2500);
		shadowOf(splash.getApplication()).getLatestPopupWindow().getContentView().performClick();
		shadowOf(home).callOnActivityResult(started.requestCode, shadowOf(splash).getResultCode(), null);
		return splash;
	}

	/** Lets the app's worker threads answer and runs what they post to the main thread, the clock going on. */
	public static void settle(long millis) throws InterruptedException {
		for (long waited = 0; waited < millis; waited += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	/** The home screen as text: the title, the today entry and the tiles of the page shown. */
	public static String print(LaucherActivity home) {
		StringBuilder out = new StringBuilder("== ");
		out.append(((TextView) home.findViewById(R.id.title_first)).getText()).append(" ==\n[");
		out.append(((TextView) home.findViewById(R.id.txt_today_topic_title)).getText()).append("]\n");
		ViewPager pages = (ViewPager) home.findViewById(R.id.views);
		out.append("page ").append(pages.getCurrentItem() + 1).append('/').append(pages.getAdapter().getCount()).append('\n');
		ViewGroup grid = (ViewGroup) pages.getChildAt(pages.getCurrentItem());
		for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
			View tile = grid.getChildAt(i);
			out.append("  ").append(((TextView) tile.findViewById(R.id.txt_module_title)).getText());
			TextView source = (TextView) tile.findViewById(R.id.txt_net_url);
			if (source.getVisibility() == View.VISIBLE && source.getText().length() > 0) {
				out.append("  (").append(source.getText()).append(')');
			}
			TextView badge = (TextView) tile.findViewById(R.id.txt_new_notice);
			if (badge.getVisibility() == View.VISIBLE) {
				out.append("  [").append(badge.getText()).append(" new]");
			}
			out.append('\n');
		}
		return out.toString();
	}
}
