/*
 * Draws a filled, anti-aliased triangle pointing up, with its apex at the top centre and its base
 * along a line one view-height down. The colour comes from a styled attribute at construction, or
 * white when none is given. The path is rebuilt on every size change, so onDraw only replays it.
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

public class ArrowView extends View {

	private Paint paint;
	private Path path;

	public ArrowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ArrowView(Context context, AttributeSet attrs, int defStyle) {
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

		// The base half-width equals the height, so the sides slope at 45 degrees: w=40, h=10
		// gives apex (20,0) and base corners (10,10) and (30,10).
		int cx = w / 2;
		path.reset();
		path.moveTo(cx, 0);
		path.lineTo(cx - h, h);
		path.lineTo(cx + h, h);
		path.close();
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		// Clears the will-not-draw flag so the framework calls onDraw for this view.
		setWillNotDraw(false);
		if (attrs == null) {
			applyColor(Color.WHITE);
			return;
		}

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ArrowView);
		// Index 0 of the ArrowView styleable is read as the fill colour.
		int color = array.getColor(0, Color.WHITE);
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
}
