/*
 * Holds an in-app browser layout's views as non-null public fields. These are the back, forward,
 * reload, close and action buttons, the CustomWebView and its FrameLayout container, the toolbar,
 * a progress bar and a title text. A subclass passes them once through the constructor, which sets
 * up ViewDataBinding first.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.views.widgets.CustomWebView;

public abstract class WebViewBindingBase extends ViewDataBinding {

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final ImageButton forwardButton;

    @NonNull
    public final ImageButton reloadButton;

    @NonNull
    public final CustomWebView webView;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final FrameLayout webContainer;

    @NonNull
    public final LinearLayout toolbarLayout;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ImageButton actionButton;

    @NonNull
    public final TextView titleText;

    /**
     * Five of the arguments are ImageButtons, so a subclass must keep this exact order. A swap
     * would still compile and could wire, say, the back control to the forward field.
     */
    protected WebViewBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , ImageButton backButton
            , ImageButton forwardButton
            , ImageButton reloadButton
            , CustomWebView webView
            , ImageButton closeButton
            , FrameLayout webContainer
            , LinearLayout toolbarLayout
            , ProgressBar progressBar
            , ImageButton actionButton
            , RelativeLayout contentLayout
            , TextView titleText
            , FrameLayout footerLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.forwardButton = forwardButton;
        this.reloadButton = reloadButton;
        // webView is the app's CustomWebView, so its own methods are available without a cast.
        this.webView = webView;
        this.closeButton = closeButton;
        this.webContainer = webContainer;
        this.toolbarLayout = toolbarLayout;
        this.progressBar = progressBar;
        this.actionButton = actionButton;
        this.titleText = titleText;
    }
}
