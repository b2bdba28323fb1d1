/*
 * Starts in FIT_CENTER; the first pinch or double-tap copies the fitted image matrix and switches
 * to MATRIX. After that, a pinch scales about the fingers' focus, a drag translates, and a second
 * double-tap returns to FIT_CENTER. Every touch goes to both detectors. While in MATRIX mode, a
 * multi-finger touch asks the parent not to intercept, so the parent cannot take a pinch away from
 * this view. showImg resets to the fitted view and decodes imgPath, so setImgPath has to come
 * first.
 */
package com.valvabex.shhreader.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.valvabex.shhreader.utils.BitmapTools;

/**
 * ImageView showing the picture file at imgPath, zoomed by pinching and by double-tap
 * (fit / double), moved by dragging.
 */
public class ZoomableImageView extends ImageView {
	private String imgPath;
	private Matrix matrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ZoomableImageView(Context context) {
		this(context, null);
	}

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				toMatrix();
				// Scale factors multiply: two pinches of 1.5 give 2.25 times the fitted size.
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Going back to FIT_CENTER leaves matrix as it was, but toMatrix overwrites it on
				// the next zoom, so no old zoom carries over.
				if (getScaleType() == ScaleType.MATRIX) {
					setScaleType(ScaleType.FIT_CENTER);
				} else {
					toMatrix();
					matrix.postScale(2f, 2f, e.getX(), e.getY());
					setImageMatrix(matrix);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Dragging does nothing in fitted mode; returning false leaves the scroll
				// unhandled.
				if (getScaleType() != ScaleType.MATRIX)
					return false;
				// dx and dy are the distance scrolled since the last event, measured opposite to
				// the finger's motion. They are negated so the image moves with the finger.
				matrix.postTranslate(-dx, -dy);
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	/** 从FIT_CENTER切换到矩阵缩放，保持当前显示位置 */
	private void toMatrix() {
		if (getScaleType() != ScaleType.MATRIX) {
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		if (getScaleType() == ScaleType.MATRIX)
			getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() > 1);
		// Always returns true, so the view keeps receiving the rest of each gesture.
		return true;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getImgPath() {
		return imgPath;
	}

	/** 解码imgPath的图片并显示 */
	public void showImg() {
		setScaleType(ScaleType.FIT_CENTER);
		setImageBitmap(BitmapTools.getBitmapWithScale(imgPath, 480, 800));
	}
}
