/*
 * Fills a right triangle covering half the view, with the right angle at the bottom-right corner,
 * or at the top-right when the flipped attribute is set. The colour comes from attributes (white
 * by default) or from setFillColor. The path is rebuilt on each size change.
 */
package jp.obririx.eam.link.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import jp.obririx.eam.link.R;

public class TriangleView extends View {

	private Paint paint;
	private Path path;
	private boolean flipped = false;

	public TriangleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TriangleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	private void applyColor(int color) {
		if (paint == null) {
			paint = new Paint();
		}
		paint.setAntiAlias(true);
		paint.setColor(color);
	}

	private void buildPath(int w, int h) {
		if (path == null) {
			path = new Path();
		}
		path.reset();

		// Flipped uses corners (0,0), (w,0), (w,h) to fill the upper-right half; otherwise (0,h),
		// (w,h), (w,0) fill the lower-right half.
		if (flipped) {
			path.moveTo(0, 0);
			path.lineTo(w, 0);
			path.lineTo(w, h);
		} else {
			path.moveTo(0, h);
			path.lineTo(w, h);
			path.lineTo(w, 0);
		}
		path.close();
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		setWillNotDraw(false);
		if (attrs == null) {
			applyColor(Color.WHITE);
			return;
		}

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TriangleView);
		int color = array.getColor(0, Color.WHITE);
		// flipped is read only here, so the orientation is fixed at construction.
		flipped = array.getBoolean(1, false);
		array.recycle();
		applyColor(color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(path, paint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		buildPath(w, h);
	}

	/**
	 * Changes only the paint colour and requests no invalidate, so the new colour shows on the
	 * next redraw.
	 */
	public void setFillColor(int color) {
		applyColor(color);
	}
}
