/*
 * Draws a circular progress ring: a full track circle in the base colour, then an arc whose sweep
 * is proportional to progress/max, coloured by a diagonal linear gradient. Attributes set max,
 * progress, stroke width, track colour, gradient colours and round caps, and the setters clamp
 * these values. The gradient is built from the last known non-zero size, and onDraw rebuilds it if
 * no size had been seen yet. onMeasure forces the view to be square.
 */
package jp.obririx.eam.link.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import jp.obririx.eam.link.R;

public class CircleView extends View {

	private Shader gradient;
	private Paint paint;
	private RectF arcBounds;
	private int max;
	private int progress;
	private int baseColor;
	private int startColor;
	private int endColor;
	private float strokeWidth = 1.0f;
	private boolean strokeRound = true;
	/**
	 * Size cached by updateGradient; it stays 0 until the view has been laid out, which onDraw
	 * uses as its signal to rebuild the gradient.
	 */
	private float viewWidth = 0, viewHeight = 0;

	public CircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	private void updateGradient() {
		// Zero dimensions seen before layout are ignored, so a previously cached size is kept.
		if (getWidth() > 0) {
			viewWidth = getWidth();
		}
		if (getHeight() > 0) {
			viewHeight = getHeight();
		}
		// The gradient runs from the bottom-left corner (start colour) to the top-right corner
		// (end colour) and is clamped beyond them.
		gradient = new LinearGradient(0, viewHeight, viewWidth, 0, getStartColor(), getEndColor(), Shader.TileMode.CLAMP);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleView);

		// setMax runs before setProgress so the progress clamp uses the attribute's max rather
		// than the field's initial 0.
		setMax(array.getInteger(3, 100));
		setProgress(array.getInteger(2, 0));
		float strokeWidth = array.getDimension(6, 0);
		// Only widths above 1 replace the default of 1.0, matching the setter's lower bound.
		if (strokeWidth > 1) {
			setStrokeWidth(strokeWidth);
		}
		setBaseColor(array.getColor(0, Color.GRAY));
		setGradientColors(array.getColor(4, Color.LTGRAY),
			array.getColor(1, Color.DKGRAY));
		setStrokeRound(array.getBoolean(5, true));
		array.recycle();
	}

	public void setGradientColors(int startColor, int endColor) {
		this.startColor = startColor;
		this.endColor = endColor;
		updateGradient();
	}

	public int getBaseColor() {
		return baseColor;
	}

	public int getEndColor() {
		return endColor;
	}

	public int getMax() {
		return max;
	}

	public int getProgress() {
		return progress;
	}

	public int getStartColor() {
		return startColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float viewWidth = getWidth();
		float viewHeight = getHeight();

		if (arcBounds == null) {
			arcBounds = new RectF();
		}
		// The arc rectangle is inset by one stroke width on every side, so the stroke, which is
		// centred on the path, stays inside the view.
		arcBounds.left = getStrokeWidth();
		arcBounds.top = getStrokeWidth();
		arcBounds.right = viewWidth - getStrokeWidth();
		arcBounds.bottom = viewHeight - getStrokeWidth();

		if (paint == null) {
			paint = new Paint();
		} else {
			paint.reset();
		}

		// Draw base-background
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		if (strokeRound) {
			paint.setStrokeCap(Paint.Cap.ROUND);
		}
		paint.setColor(getBaseColor());
		paint.setStrokeWidth(getStrokeWidth());

		// Full-circle track starting at 270 degrees, the top of the circle.
		canvas.drawArc(arcBounds, 270, 360, false, paint);

		// Draw progress.
		if (this.viewWidth == 0 && this.viewHeight == 0) {
			updateGradient();
		}
		if (gradient != null) {
			paint.setShader(gradient);
		}
		paint.setStrokeWidth(getStrokeWidth());
		// Progress spans at most 327 degrees starting at 105: progress 50 of max 100 sweeps 163.5
		// degrees. The shader and the stroke cap carry over on the same paint.
		float progressDegree = getProgress() * 327.0f / getMax();
		canvas.drawArc(arcBounds, 105, progressDegree, false, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
	
	public void setBaseColor(int baseColor) {
		this.baseColor = baseColor;
	}

	public void setMax(int max) {
		// A non-positive max becomes 1, which keeps the division in onDraw non-zero.
		this.max = (max > 0 ? max : 1);
	}

	public void setProgress(int progress) {
		// Values above max are clamped; negative values are stored as given.
		this.progress = progress > getMax() ? getMax() : progress;
	}

	public void setStrokeRound(boolean strokeRound) {
		this.strokeRound = strokeRound;
	}

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth < 1 ? 1 : strokeWidth;
	}
}
