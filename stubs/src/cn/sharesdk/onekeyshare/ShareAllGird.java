// Stand-in for ShareSDK's one-key share screen: a share service, it shows what it was handed and closes on "完成".
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShareAllGird extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Only these four extras are shown and nothing is posted, unlike ShareSDK's grid, where
		// the user picks a platform to share to.
		for (String key : new String[] { "title", "text", "url", "image_url" }) {
			String value = getIntent().getStringExtra(key);
			if (value != null) {
				TextView tv = new TextView(this);
				tv.setText(value);
				layout.addView(tv);
			}
		}
		Button done = new Button(this);
		done.setText("完成");
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(done);
		setContentView(layout);
	}
}
