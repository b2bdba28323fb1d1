/*
 * Opens the data-flow screen and checks its default mark and ReadingsConfigure.flow, then picks
 * text-only. It then resets the static flow and reopens the screen to see the stored choice
 * restored and applied again.
 */
package com.valvabex.shhreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.widget.ImageView;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.configures.ReadingsConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataFlowTest {

	@Test
	public void textOnlyIsShownKeptAndSetsTheFlow() {
		Activity activity = Robolectric.buildActivity(Data_FlowActivity.class).setup().get();
		assertChecked(activity, R.id.zhi_mode_img);
		assertEquals(ReadingsConfigure.MODEL_INTELLIGENT, ReadingsConfigure.flow);

		activity.findViewById(R.id.w_mode_layout).performClick();
		assertChecked(activity, R.id.w_mode_img);
		assertEquals(ReadingsConfigure.MODEL_TXT, ReadingsConfigure.flow);
		// The choice is stored in ApplicationConfig as "2".
		assertEquals("2", ((ApplicationConfig) activity.getApplication()).getDataFlowControl());

		// a new process starts with the default flow; the stored choice must come back
		ReadingsConfigure.flow = ReadingsConfigure.MODEL_INTELLIGENT;
		activity = Robolectric.buildActivity(Data_FlowActivity.class).setup().get();
		assertChecked(activity, R.id.w_mode_img);
		assertEquals(ReadingsConfigure.MODEL_TXT, ReadingsConfigure.flow);
	}

	private static void assertChecked(Activity activity, int checkedId) {
		// Drawables loaded from one resource share a ConstantState, so equal states mean the view
		// shows the check mark.
		Object check = activity.getResources().getDrawable(R.drawable.alarmclock_gou).getConstantState();
		// Exactly one of the three mode images may carry the mark.
		for (int id : new int[] { R.id.tw_mode_img, R.id.w_mode_img, R.id.zhi_mode_img }) {
			Object state = ((ImageView) activity.findViewById(id)).getDrawable().getConstantState();
			if (id == checkedId)
				assertEquals(check, state);
			else
				assertNotEquals(check, state);
		}
	}
}
