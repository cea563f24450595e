/*
 * Stores four FrameLayouts as public, non-null fields named first to fourth, set once by the
 * protected constructor; nothing here reacts to taps or binds data.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for four tappable frames: achievement, its removal, album and camera.
 */
public abstract class QuadFrameBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.FrameLayout firstFrame;
    @NonNull
    public final android.widget.FrameLayout secondFrame;
    @NonNull
    public final android.widget.FrameLayout thirdFrame;
    @NonNull
    public final android.widget.FrameLayout fourthFrame;

    /**
     * All four arguments share one type, so only their position decides which view becomes
     * firstFrame through fourthFrame; a swap compiles without complaint.
     */
    protected QuadFrameBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.FrameLayout firstFrame
        , android.widget.FrameLayout secondFrame
        , android.widget.FrameLayout thirdFrame
        , android.widget.FrameLayout fourthFrame
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstFrame = firstFrame;
        this.secondFrame = secondFrame;
        this.thirdFrame = thirdFrame;
        this.fourthFrame = fourthFrame;
    }
}
