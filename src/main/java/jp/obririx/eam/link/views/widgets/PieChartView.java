/*
 * Draws a ring chart by multiplying each item's ratio by the total sweep angle and laying the
 * slices end to end from a start angle. Each slice is built as a closed path between an outer and
 * an inner radius. Start angle, padding and inner-ring ratio come from attributes; the setters
 * change them and post a redraw. The view reads each item's ratio but never computes it from
 * value, so callers must fill it in. The view is measured square.
 */
package jp.obririx.eam.link.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.obririx.eam.link.R;

public class PieChartView extends View {

	public static class PieChartItem {
		public String label;
		public int color;
		public float value;
		public float ratio;
		public double weight;
		public float offset;
		/**
		 * Reused on every draw: reset and rebuilt for this item in each onDraw.
		 */
		public Path path = new Path();

		public PieChartItem(String label, int color, float value) {
			this.label = label;
			this.color = color;
			this.value = value;
			ratio = 0f;
			weight = 0d;
		}
	}

	private Paint paint;
	private RectF bounds;
	private float currentAngle = 270;
	private float viewPadding = 0;
	private float innerCircleRatio = 0.5f;
	private float maxAngle = 360;
	private List<PieChartItem> listData = null;

	public PieChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PieChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	/**
	 * buildSlice passes the slice's own span as maxAngle, so only a slice spanning exactly 360
	 * degrees is added as separate arcs. Any other span is joined by arcTo, which draws a line
	 * from the current point to the arc's start.
	 */
	private void addArc(Path path, RectF bounds, float maxAngle, float startAngle, float angleSpan) {
		if (maxAngle == 360f) {
			path.addArc(bounds, startAngle, angleSpan);
		} else {
			path.arcTo(bounds, startAngle, angleSpan);
		}
	}

	private void buildSlice(Path path, float cx, float cy, float outerRadius, float innerRadius, float startAngle, float angleSpan) {
		if (bounds == null) {
			bounds = new RectF();
		}
		bounds.set(cx - outerRadius, cy - outerRadius, cx + outerRadius, cy + outerRadius);
		// Padding is added to the start angle and subtracted from the sweep, in degrees: start
		// 270, span 90, padding 2 gives an outer arc from 272 sweeping 88. The same value also
		// shrinks the outer radius in pixels.
		addArc(path, bounds, angleSpan, startAngle + viewPadding, angleSpan - viewPadding);

		bounds.set(cx - innerRadius, cy - innerRadius, cx + innerRadius, cy + innerRadius);
		// The inner arc begins where the outer one ended and sweeps back by the same amount, so
		// closing the path returns to the outer arc's start.
		addArc(path, bounds, angleSpan, startAngle + viewPadding + (angleSpan - viewPadding), -(angleSpan - viewPadding));
	}

	private void drawSlices(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);

		if (paint == null) {
			paint = new Paint();
		}
		paint.reset();
		paint.setAntiAlias(true);

		float startAngle = currentAngle;
		float cx = (float) (getWidth() / 2);
		float cy = (float) (getHeight() / 2);
		// The smaller half-dimension is the radius base, so the ring fits on both axes.
		float sizeBase = (cx < cy) ? cx : cy;
		float outerRadius = sizeBase - viewPadding;

		// Ratios above 1 are clamped and written back to the field; a ratio of 1.0 makes the inner
		// radius equal the outer, so the ring has zero thickness.
		if (innerCircleRatio >= 1.0f) {
			innerCircleRatio = 1.0f;
		}
		float innerRadius = outerRadius * innerCircleRatio;

		// A null list is replaced by an empty one, so nothing draws and getListData returns that
		// list from then on.
		if (listData == null) {
			listData = new ArrayList<>();
		}

		for (PieChartItem slice : listData) {
			Path path = slice.path;
			path.reset();
			paint.setColor(slice.color);

			// The total sweep is capped at 360, and the cap is written back to the field.
			if (maxAngle >= 360.0f) {
				maxAngle = 360.0f;
			}
			float angleSpan = maxAngle * slice.ratio;

			buildSlice(path, cx, cy, outerRadius, innerRadius, startAngle, angleSpan);
			path.close();
			canvas.drawPath(path, paint);

			// Ratios 0.25 and 0.75 with start angle 270 give slices from 270 to 360 and from 360
			// to 630.
			startAngle += angleSpan;
		}
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PieChartView);
		currentAngle = array.getFloat(0, 270);
		viewPadding = array.getDimension(2, 0);
		innerCircleRatio = array.getFloat(1, 0.5f);
		array.recycle();
	}

	public float getCurrentAngle() {
		return currentAngle;
	}

	public float getInnerCircleRatio() {
		return innerCircleRatio;
	}

	public List<PieChartItem> getListData() {
		return listData;
	}

	public float getMaxAngle() {
		return maxAngle;
	}

	public float getViewPadding() {
		return viewPadding;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawSlices(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}

	public void setCurrentAngle(float currentAngle) {
		this.currentAngle = currentAngle;
		postInvalidate();
	}

	public void setInnerCircleRatio(float innerCircleRatio) {
		this.innerCircleRatio = innerCircleRatio;
		postInvalidate();
	}

	public void setListData(List<PieChartItem> listData) {
		this.listData = listData;
		postInvalidate();
	}

	public void setMaxAngle(float maxAngle) {
		this.maxAngle = maxAngle;
		postInvalidate();
	}

	public void setViewPadding(float viewPadding) {
		this.viewPadding = viewPadding;
		postInvalidate();
	}
}
