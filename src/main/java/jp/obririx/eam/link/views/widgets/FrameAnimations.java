/*
 * Singleton that supplies frame-by-frame drawable animations for an ImageView. Each create method
 * pairs a fixed list of drawable IDs with the current fps in a FrameAnimator. The animator loops
 * on a Handler, swapping the view's image on each tick while the view is shown. Where supported,
 * frames are decoded into one reusable bitmap sized like the first frame, with plain resource
 * loading as the fallback. Stopping takes effect at the next tick, which then notifies the
 * listener.
 */
package jp.obririx.eam.link.views.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

import jp.obririx.eam.link.R;

public class FrameAnimations {

	/** Listener notified when an animation stops. */
	public interface AnimationListener {
		/** The animation has been finished. */
		void onFinished();
	}

	/** Controls a frame-by-frame animation. */
	public class FrameAnimator {

		/**
		 * A soft reference, so the animator doesn't keep the view alive; once it is cleared, the
		 * loop ends as if stopped.
		 */
		private SoftReference<ImageView> viewRef;
		private int[] frames;
		private int frameInterval;
		private int frameIndex;
		private Handler handler;
		private boolean running;
		private AnimationListener listener = null;
		/**
		 * True while a tick is queued on the handler; start() checks it so a second start doesn't
		 * queue a parallel loop.
		 */
		private boolean posted;
		private Bitmap reusableBitmap = null;
		private BitmapFactory.Options decodeOptions;

		public FrameAnimator(ImageView view, int[] frameIds, int fps) {
			viewRef = new SoftReference<>(view);
			frames = frameIds;
			// Milliseconds per frame by integer division: 10 fps gives 100 ms and 14 fps gives 71
			// ms.
			frameInterval = 1000 / fps;
			handler = new Handler();
			// -1 so that the first tick's increment lands on frame 0.
			frameIndex = -1;
			running = false;
			posted = false;

			try {
				view.setImageResource(frames[0]);
			} catch (Exception e) {
				System.gc();
				e.printStackTrace();
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				try {
					// Simple reuse bitmap.
					Bitmap sourceBitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
					// A blank bitmap with the first frame's size and config, set as inBitmap so
					// later decodes write into it instead of allocating.
					reusableBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
					decodeOptions = new BitmapFactory.Options();
					decodeOptions.inBitmap = reusableBitmap;
					decodeOptions.inMutable = true;
					decodeOptions.inSampleSize = 1;
				} catch (OutOfMemoryError e) {}
			}
		}

		private int nextFrameId() {
			// frameIndex grows on every tick, even while the view is hidden, and wraps only here:
			// with 6 frames, any index of 6 or more restarts at 0.
			if (frameIndex >= frames.length) {
				frameIndex = 0;
			}
			return frames[frameIndex];
		}

		/** Start animation. */
		public synchronized void start() {
			// Setting running before the posted check lets start() revive a loop whose pending
			// tick hasn't yet seen a stop().
			running = true;
			if (posted) {
				return;
			}

			Runnable frameRunnable = new Runnable() {
				@Override
				public void run() {
					frameIndex += 1;
					ImageView target = viewRef.get();
					// The loop ends here: posted is cleared so a later start() can queue a new
					// runnable, and the listener fires once for each ended loop.
					if (!running || target == null) {
						posted = false;
						if (listener != null) {
							listener.onFinished();
						}
						return;
					}

					posted = true;
					// The next tick is queued before decoding, so the interval is measured from
					// the start of this tick.
					handler.postDelayed(this, frameInterval);

					// Hidden views keep ticking and advancing the index but skip decoding.
					if (target.isShown()) {
						int frameId = nextFrameId();

						// Decode into the reusable bitmap while it is available.
						if (reusableBitmap != null) {
							Bitmap next = null;
							try {
								next = BitmapFactory.decodeResource(target.getResources(), frameId, decodeOptions);
							} catch (Exception e) {
								System.gc();
								e.printStackTrace();
							}

							// A failed decode (an exception or null) loads the resource directly
							// and drops the reusable bitmap, so every later tick takes the plain
							// path.
							if (next != null) {
								target.setImageBitmap(next);
							} else {
								target.setImageResource(frameId);
								reusableBitmap.recycle();
								reusableBitmap = null;
							}
						} else {
							try {
								target.setImageResource(frameId);
							} catch (Exception e) {
								System.gc();
								e.printStackTrace();
							}
						}
					}
				}
			};

			// posted is set synchronously here, so an immediate second start() returns early
			// instead of queuing another runnable.
			posted = true;
			handler.post(frameRunnable);
		}

		/** Stop animation; the pending tick ends the loop. */
		public synchronized void stop() {
			// This only flags the loop; the tick already queued ends it and calls onFinished up to
			// one interval later.
			running = false;
		}
	}

	private int[] airplaneFrames = new int[] {
		R.drawable.anim_airplane01,
		R.drawable.anim_airplane02,
		R.drawable.anim_airplane03,
		R.drawable.anim_airplane04,
		R.drawable.anim_airplane05,
		R.drawable.anim_airplane06,
		R.drawable.anim_airplane07,
		R.drawable.anim_airplane08,
		R.drawable.anim_airplane09,
		R.drawable.anim_airplane10,
		R.drawable.anim_airplane11,
		R.drawable.anim_airplane12,
		R.drawable.anim_airplane13,
		R.drawable.anim_airplane14
	};
	private int[] boxFrames = new int[] {
		R.drawable.anim_box01,
		R.drawable.anim_box02,
		R.drawable.anim_box03,
		R.drawable.anim_box04,
		R.drawable.anim_box05,
		R.drawable.anim_box06,
		R.drawable.anim_box07,
		R.drawable.anim_box08,
		R.drawable.anim_box09,
		R.drawable.anim_box10,
		R.drawable.anim_box11,
		R.drawable.anim_box12,
		R.drawable.anim_box13
	};
	private int[] flyFrames = new int[] {
		R.drawable.anim_fly01,
		R.drawable.anim_fly02,
		R.drawable.anim_fly03,
		R.drawable.anim_fly04,
		R.drawable.anim_fly05,
		R.drawable.anim_fly06
	};
	private int[] receiveFrames = new int[] {
		R.drawable.anim_receive01,
		R.drawable.anim_receive02,
		R.drawable.anim_receive03,
		R.drawable.anim_receive04,
		R.drawable.anim_receive05,
		R.drawable.anim_receive06,
		R.drawable.anim_receive07,
		R.drawable.anim_receive08,
		R.drawable.anim_receive09,
		R.drawable.anim_receive10,
		R.drawable.anim_receive11,
		R.drawable.anim_receive12,
		R.drawable.anim_receive13,
		R.drawable.anim_receive14,
		R.drawable.anim_receive15
	};
	private int[] walkFrames = new int[] {
		R.drawable.anim_walk01,
		R.drawable.anim_walk02,
		R.drawable.anim_walk03,
		R.drawable.anim_walk04,
		R.drawable.anim_walk05,
		R.drawable.anim_walk06,
		R.drawable.anim_walk07,
		R.drawable.anim_walk08
	};

	/**
	 * Read when an animator is created, so changing it affects only animators created afterwards.
	 */
	public int fps = 10;
	private static FrameAnimations instance;

	private FrameAnimations() {

	}

	public static FrameAnimations getInstance() {
		if (instance == null) {
			instance = new FrameAnimations();
		}
		return instance;
	}

	/** Create airplane animator. */
	public FrameAnimator createAirplaneAnimator(ImageView v) {
		return new FrameAnimator(v, airplaneFrames, fps);
	}

	/** Create box animator. */
	public FrameAnimator createBoxAnimator(ImageView v) {
		return new FrameAnimator(v, boxFrames, fps);
	}

	/** Create fly animator. */
	public FrameAnimator createFlyAnimator(ImageView v) {
		return new FrameAnimator(v, flyFrames, fps);
	}

	/** Create receive animator. */
	public FrameAnimator createReceiveAnimator(ImageView v) {
		return new FrameAnimator(v, receiveFrames, fps);
	}

	/** Create walking animator. */
	public FrameAnimator createWalkAnimator(ImageView v) {
		return new FrameAnimator(v, walkFrames, fps);
	}
}
