/*
 * Image view that, when a corner-radius attribute is set, replaces its initial bitmap drawable
 * with a copy that has rounded corners. The rounding runs once, during construction. A
 * round-rectangle mask is drawn first, then the source bitmap is composited onto it with SRC_IN,
 * so only pixels inside the mask survive. Images set later are shown unchanged.
 */
package jp.obririx.eam.link.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import jp.obririx.eam.link.R;

public class RoundImageView extends AppCompatImageView {

	float cornerRadius = 0.0f;
	RectF maskBounds = null;
	Paint maskPaint = null;
	Rect srcRect = null;
	Paint xferPaint = null;

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		cornerRadius = array.getDimension(0, 0f);
		array.recycle();

		// A zero radius, which is also the default, leaves the drawable untouched.
		if (cornerRadius == 0.0f) {
			return;
		}

		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		
		// Requires the drawable from attributes to be a BitmapDrawable.
		Bitmap originalImage = ((BitmapDrawable) drawable).getBitmap();
		roundBitmap(cornerRadius, originalImage);
	}
	
	private void roundBitmap(float cornerRadius, Bitmap sourceImage) {
		int w = sourceImage.getWidth();
		int h = sourceImage.getHeight();

		// Init mask.
		if (maskBounds == null) {
			maskBounds = new RectF();
		}
		maskBounds.right = w;
		maskBounds.bottom = h;

		// Init mask-paint.
		if (maskPaint == null) {
			maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		}

		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas maskCanvas = new Canvas(output);
		maskCanvas.drawARGB(0, 0, 0, 0);
		// The radius is capped at half the shorter side: a 100x60 bitmap with radius 50 uses 30,
		// giving fully rounded ends.
		float radius = Math.min(cornerRadius, (Math.min(maskBounds.width(), maskBounds.height()) * 0.5f));
		maskCanvas.drawRoundRect(maskBounds, radius, radius, maskPaint);

		// Init source-rect.
		if (srcRect == null) {
			srcRect = new Rect();
		}
		srcRect.right = w;
		srcRect.bottom = h;

		// Init Xfer-paint.
		if (xferPaint == null) {
			xferPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		}

		Bitmap roundImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas drawCanvas = new Canvas(roundImage);
		// The mask goes down first; SRC_IN then keeps source pixels only where the mask is opaque,
		// taking their alpha from it.
		drawCanvas.drawBitmap(output, 0, 0, maskPaint);
		drawCanvas.drawBitmap(sourceImage, srcRect, srcRect, xferPaint);

		// Clean-up
		output.recycle();

		// Override drawable.
		BitmapDrawable newDrawable = new BitmapDrawable(getContext().getResources(), roundImage);
		// Calls super directly so the rounded drawable replaces the one from attributes.
		super.setImageDrawable(newDrawable);
	}

	public float getCornerRadius() {
		return cornerRadius;
	}
}
