// Stand-in for aphidmobile's FlipView: shows one adapter view at a time, a horizontal swipe or fling turns the page (no 3D animation).
package com.aphidmobile.flip;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class FlipViewController extends FrameLayout {

	public interface ViewFlipListener {
		void onViewFlipped(View view, int position);
	}

	private final int touchSlop, minFling, threshold;
	private Adapter adapter;
	private ViewFlipListener flipListener;
	private View current;
	private int position;
	private float downX, downY;
	private VelocityTracker tracker;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			show();
		}

		@Override
		public void onInvalidated() {
			show();
		}
	};

	public FlipViewController(Context context) {
		super(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFling = vc.getScaledMinimumFlingVelocity();
		threshold = (int) (48 * context.getResources().getDisplayMetrics().density);
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		position = 0;
		show();
	}

	public void setOnViewFlipListener(ViewFlipListener listener) {
		flipListener = listener;
	}

	public void onPause() {
		// no animation runs between pages, so there is nothing to pause or resume
	}

	public void onResume() {
	}

	private void show() {
		removeAllViews();
		current = null;
		if (adapter == null || adapter.getCount() == 0) {
			position = 0;
			return;
		}
		position = Math.min(position, adapter.getCount() - 1);
		current = adapter.getView(position, null, this);
		addView(current, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private void flipTo(int target) {
		if (adapter == null || target < 0 || target >= adapter.getCount() || target == position)
			return;
		position = target;
		show();
		if (flipListener != null)
			flipListener.onViewFlipped(current, position);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		return true;
	}

	/** Returns true once the gesture is a horizontal swipe (it then belongs to this view). */
	private boolean track(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			if (tracker != null)
				tracker.recycle();
			tracker = VelocityTracker.obtain();
			downX = ev.getX();
			downY = ev.getY();
		}
		if (tracker == null)
			return false;
		tracker.addMovement(ev);
		float dx = ev.getX() - downX, dy = ev.getY() - downY;
		// Only horizontal drags turn pages; aphidmobile's controller built with just a Context
		// flips vertically, which this stub never does.
		boolean horizontal = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
		if (action == MotionEvent.ACTION_UP) {
			tracker.computeCurrentVelocity(1000);
			boolean fling = Math.abs(tracker.getXVelocity()) > minFling;
			tracker.recycle();
			tracker = null;
			if (horizontal && (Math.abs(dx) > threshold || fling && Math.abs(dx) > threshold / 2)) {
				flipTo(position + (dx < 0 ? 1 : -1));
				return true;
			}
		} else if (action == MotionEvent.ACTION_CANCEL) {
			tracker.recycle();
			tracker = null;
		}
		return action == MotionEvent.ACTION_MOVE && horizontal;
	}
}
