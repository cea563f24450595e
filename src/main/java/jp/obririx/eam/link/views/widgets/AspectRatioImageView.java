/*
 * Image view whose measured height comes from its measured width and a width:height ratio. Both
 * ratio terms are read from attributes, defaulting to 1:1, and can be changed through setters.
 * Every ratio passes checkRatio, so zero or negative values throw instead of reaching the division
 * in onMeasure.
 */
package jp.obririx.eam.link.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import jp.obririx.eam.link.R;

public class AspectRatioImageView extends AppCompatImageView {

	private int widthRatio;
	private int heightRatio;

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs, defStyle, 0);
	}

	private void readAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		if (attrs == null) {
			return;
		}

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, defStyleRes);

		// Styleable index 1 holds the width ratio and index 0 the height ratio; a missing
		// attribute yields 1.
		widthRatio = array.getInteger(1, 1);
		heightRatio = array.getInteger(0, 1);

		array.recycle();

		checkRatio(widthRatio);
		checkRatio(heightRatio);
	}

	private void checkRatio(int ratio) {
		if (ratio <= 0) {
			throw new IllegalArgumentException("ratio <= 0");
		}
	}
	
	public int getHeightRatio() {
		return heightRatio;
	}

	public int getWidthRatio() {
		return widthRatio;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int changedLayoutWidth = getMeasuredWidth();
		// Keeps the width the parent allowed and scales the height: width 300 with ratio 16:9
		// gives round(300/16*9) = round(168.75) = 169.
		setMeasuredDimension(changedLayoutWidth, Math.round(changedLayoutWidth / (float) widthRatio * heightRatio));
	}

	/**
	 * New values take effect on the next measure pass; the setter itself doesn't request layout.
	 */
	public void setHeightRatio(int heightRatio) {
		checkRatio(heightRatio);
		this.heightRatio = heightRatio;
	}

	public void setWidthRatio(int widthRatio) {
		checkRatio(widthRatio);
		this.widthRatio = widthRatio;
	}
}
