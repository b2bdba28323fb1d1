/*
 * Handles push broadcasts by their action code: one code stores the client id in a static field of
 * LaucherActivity, and a message code plays a notification sound and, when a payload is present,
 * opens the pushed reading. If the app is already launched the reading screen opens directly;
 * otherwise the launcher activity starts and carries the reading id.
 */
package com.valvabex.shhreader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;

import com.valvabex.shhreader.R;

import java.io.File;

/**
 * 
 *个推推送服务
 * 
 */
public class GexinSdkMsgReceiver extends BroadcastReceiver {

	private MediaPlayer mediaPlayer;

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();

		switch (bundle.getInt("action")) {
		case 10002: // 获取 clientid
			LaucherActivity.clientid = bundle.getString("clientid");
			break;
		case 10001: // 收到消息

			byte[] payload = bundle.getByteArray("payload");
			
			play(context,null);
			if (payload != null) {
				// The payload is decoded with the default charset and parsed as a reading id. A
				// payload that is not one (e.g. empty) opens the screen without one.
				String data = new String(payload);
				
				if (LaucherActivity.isLaucher) {

					// 应用已启动，直接打开推送的文章
					Intent it = new Intent(context,
							ReadingNotificationActivity.class);
					// Up to nine digits always fits in an int, so parseInt cannot overflow;
					// 999999999 is the largest accepted id.
					if(data.matches("\\d{1,9}"))
					it.putExtra("readingid", Integer.parseInt(data));

					// A receiver has no activity task, so the new-task flag is needed to start an
					// activity from its context.
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(it);

				} else {

					Intent it = new Intent(context, LaucherActivity.class);
					if(data.matches("\\d{1,9}"))
					it.putExtra("readingid", Integer.parseInt(data));

					it.setAction(Intent.ACTION_MAIN);
					it.addCategory(Intent.CATEGORY_LAUNCHER);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(it);
				}
			}
			break;
		case 10004:
			bundle.getString("cell");
			break;
		default:
			break;
		}
	}

	public void play(Context context, File path) {
		try {
			// Each received message creates a new player; the listeners release it after
			// completion or on error.
			mediaPlayer = MediaPlayer.create(context,R.raw.quedingvoice);
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer player, int what,int extra) {

					Log.e("pppp", "onError----" + player.toString() + "   what:"
							+ what + "    extra:" + extra);
					player.release();
					return false;
				}

			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer player) {
					Log.e("pppp", "onCompletion----" + player.toString());
					player.release();
				}
			});
			mediaPlayer.start();
		} catch (Exception e) {

			e.printStackTrace();
		} 
	}

}
