// Stand-in for ShareSDK's platform account: a sign-in service, authorize() grants a local token kept in SharedPreferences.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class AbstractWeibo {
	private static final String PREFS = "sharesdk_stub";
	private static final int ACTION_AUTHORIZING = 1;
	private static final long VALIDITY = 30L * 24 * 3600 * 1000;
	private static final HashMap<String, AbstractWeibo> weibos = new HashMap<String, AbstractWeibo>();

	private final String name;
	private Context context;
	private WeiboActionListener listener;
	private final Db db = new Db();

	private AbstractWeibo(String name) {
		this.name = name;
	}

	public static void initSDK(Context context) {
		// the platform keys of assets/ShareSDK.xml are not needed by this stand-in
	}

	public static synchronized AbstractWeibo getWeibo(Context context, String name) {
		AbstractWeibo weibo = weibos.get(name);
		if (weibo == null) {
			weibo = new AbstractWeibo(name);
			weibos.put(name, weibo);
		}
		weibo.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		return weibo;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public boolean isValid() {
		String token = db.getToken();
		return token != null && token.length() > 0;
	}

	public void setWeiboActionListener(WeiboActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Unlike ShareSDK, which sends the user through the platform's sign-in page and can report
	 * onError or onCancel, this stub stores a random id, a nickname and a token at once and only
	 * ever reports onComplete with the nickname.
	 */
	public void authorize() {
		String id = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
		final String nickname = name + "_" + id;
		prefs().edit().putString(name + ".token", UUID.randomUUID().toString())
				.putLong(name + ".expires", System.currentTimeMillis() + VALIDITY)
				.putString(name + ".id", id).putString(name + ".nickname", nickname).commit();
		final WeiboActionListener l = listener;
		if (l == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("nickname", nickname);
				l.onComplete(AbstractWeibo.this, ACTION_AUTHORIZING, res);
			}
		});
	}

	public void removeAccount() {
		prefs().edit().remove(name + ".token").remove(name + ".expires").remove(name + ".id")
				.remove(name + ".nickname").commit();
	}

	public Db getDb() {
		return db;
	}

	/** The stored authorisation of this platform. */
	public class Db {
		public String getToken() {
			return prefs().getString(name + ".token", null);
		}

		public long getExpiresTime() {
			return prefs().getLong(name + ".expires", 0);
		}

		public long getExpiresIn() {
			return Math.max(0, (getExpiresTime() - System.currentTimeMillis()) / 1000);
		}

		public String getWeiboId() {
			return prefs().getString(name + ".id", null);
		}

		public String get(String key) {
			return prefs().getString(name + "." + key, null);
		}
	}
}
