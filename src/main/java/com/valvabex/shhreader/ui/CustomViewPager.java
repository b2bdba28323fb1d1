/*
 * Extends ViewPager to report which way the user moved, by two separate means. A page-change
 * listener installed at construction follows positionOffsetPixels while the pager is dragged,
 * keeps left and right flags, hands them to the PageChangeListener when the pager starts settling,
 * then clears them; it also forwards each selected page. onTouchEvent separately compares the X of
 * a gesture's first move with the X where the finger lifts and tells the DirectionListener, before
 * passing the event on to ViewPager.
 */
package com.valvabex.shhreader.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    public static final String TAG = "CustomViewPager";


    boolean left = false;
    boolean right = false;


    boolean isScrolling = false;
    /**
     * Starts at -1 so the first scroll callback, whose offset is 0 or more, compares as growing.
     */
    int lastValue = -1;
    private DirectionListener directionListener;
    private int sx = 0;
    private int ex = 0;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomViewPager(Context context) {
        super(context);
        init();
    }

    private void init() {
        // setOnPageChangeListener keeps only one listener, so a later call from outside would
        // replace this one and end the direction tracking.
        this.setOnPageChangeListener(listener);
    }

    public boolean getMoveLeft() {
        return left;
    }

    public boolean getMoveRight() {
        return right;
    }

    PageChangeListener callback = null;


    public OnPageChangeListener listener = new OnPageChangeListener() {


        @Override
        public void onPageScrollStateChanged(int state) {
            // Only the dragging state turns direction updates on; settling and idle both turn them
            // off.
            if (state == SCROLL_STATE_DRAGGING) {
                isScrolling = true;
            } else
                isScrolling = false;
            if (state == SCROLL_STATE_SETTLING) {

                new StringBuilder("onPageScrollStateChanged  direction left:").append(left);
                new StringBuilder("onPageScrollStateChanged  direction right:").append(right);
                // Flags are reported once per settle and reset right after, so the next drag
                // starts with neither direction set.
                if (callback != null) {
                    callback.changeView(left, right);
                }
                left = false;
                right = false;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (isScrolling) {
                // A shrinking offset, e.g. 120 then 80 pixels, sets right; a growing one, e.g. 80
                // then 120, sets left; an unchanged offset clears both.
                if (lastValue > positionOffsetPixels) {
                    right = true;
                    left = false;
                } else if (lastValue < positionOffsetPixels) {
                    right = false;
                    left = true;
                } else if (lastValue == positionOffsetPixels) {
                    left = false;
                    right = false;
                }
            }

            new StringBuilder("onPageScrolled  last :arg0:arg1:arg2  , ").append(lastValue).append(":").append(position).append(":").append(positionOffset).append(":").append(positionOffsetPixels);

            // Updated on every call, even when not dragging, so the first comparison of a new drag
            // uses the last offset seen.
            lastValue = positionOffsetPixels;
        }


        @Override
        public void onPageSelected(int position) {
            if (callback != null) {
                callback.onCurrentPage(position);
            }
        }
    };

    boolean hasPress = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                new StringBuilder("onTouchEvent(MotionEvent ev)  ACTION_DOWN  sx:ex----").append(sx).append(":").append(ex);
                break;
            case MotionEvent.ACTION_MOVE:
                // hasPress makes sx the X of the gesture's first ACTION_MOVE rather than of
                // ACTION_DOWN; later moves leave it alone.
                if (hasPress == false) {
                    // 获取滑动时的X坐标
                    sx = (int) event.getX();
                    hasPress = true;
                }
                new StringBuilder("onTouchEvent(MotionEvent ev) ACTION_MOVE sx:ex----").append(sx).append(":").append(ex);
                break;
            case MotionEvent.ACTION_UP:
                // 获取抬起手时的X坐标
                ex = (int) event.getX();
                new StringBuilder("onTouchEvent(MotionEvent ev)  ACTION_UP sx:ex----").append(sx).append(":").append(ex);
                // Lifting left of the start, e.g. sx 300 and ex 100, reports (true, false);
                // lifting to the right reports (false, true). setDirectionListener must have been
                // called before any ACTION_UP reaches this view.
                if (sx > ex) {
                    directionListener.direction(true, false);
                } else if (sx < ex) {
                    directionListener.direction(false, true);
                } else {
                    directionListener.direction(false, false);
                }
                // Clearing the coordinates and hasPress readies the next gesture to record a fresh
                // starting X.
                sx = 0;
                ex = 0;
                hasPress = false;
                break;
            default:
                break;
        }

        // The event always goes on to ViewPager, so paging works as usual whatever the listener
        // does.
        return super.onTouchEvent(event);
    }


    public void setDirectionListener(DirectionListener directionListener) {
        this.directionListener = directionListener;
    }


    public void setViewChancgeCallback(PageChangeListener callback) {
        this.callback = callback;
    }


}
