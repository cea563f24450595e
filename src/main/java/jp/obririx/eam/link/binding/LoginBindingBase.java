/*
 * Holds the login layout's 24 views as public final fields, each copied once from a constructor
 * parameter after ViewDataBinding receives the component, root and local field count. Most fields
 * take their parameter's name. The exceptions are the toolbarLayout parameter, stored as
 * backgroundLayout, and userInput, stored as usernameInput.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.views.widgets.ObservableScrollView;

public abstract class LoginBindingBase extends ViewDataBinding {
    public final FrameLayout agreementLayout;
    public final TextView agreementText;
    public final Button loginButton;
    public final ImageButton closeButton;
    public final Button contactButton;
    public final TextView errorMessage;
    public final Button eulaButton;
    public final Button forgetNameLinkButton;
    public final Button forgetPassLinkButton;
    /**
     * Typed as the project's ObservableScrollView rather than a platform ScrollView, so callers
     * get that subclass's API without casting.
     */
    public final ObservableScrollView formLayout;
    public final LinearLayout headerLayout;
    public final View headerOverlayView;
    public final Button helpButton;
    public final Button licenseButton;
    public final LinearLayout linearButton;
    public final LinearLayout loadingLayout;
    public final EditText otpInput;
    public final Button otpAnimationButton;
    public final ImageButton otpHelpButton;
    public final RelativeLayout otpLayout;
    public final EditText passwordInput;
    public final Button signupButton;
    /**
     * Holds whatever arrives as toolbarLayout; LoginBinding passes the view with id
     * fragment_login_toolbar.
     */
    public final LinearLayout backgroundLayout;
    public final EditText usernameInput;

    /**
     * Nine parameters are Buttons and three are EditTexts, so a subclass passing same-typed views
     * in the wrong order compiles and only shows up as wrong views at runtime.
     */
    protected LoginBindingBase(final Object bindingComponent, final View root, final int localFieldCount, final FrameLayout agreementLayout, final TextView agreementText, final Button loginButton, final ImageButton closeButton, final Button contactButton, final TextView errorMessage, final Button eulaButton, final Button forgetNameLinkButton, final Button forgetPassLinkButton, final ObservableScrollView formLayout, final LinearLayout headerLayout, final View headerOverlayView, final Button helpButton, final Button licenseButton, final LinearLayout linearButton, final LinearLayout loadingLayout, final EditText otpInput, final Button otpAnimationButton, final ImageButton otpHelpButton, final RelativeLayout otpLayout, final EditText passwordInput, final Button signupButton, final LinearLayout toolbarLayout, final EditText userInput) {
        super(bindingComponent, root, localFieldCount);
        this.agreementLayout = agreementLayout;
        this.agreementText = agreementText;
        this.loginButton = loginButton;
        this.closeButton = closeButton;
        this.contactButton = contactButton;
        this.errorMessage = errorMessage;
        this.eulaButton = eulaButton;
        this.forgetNameLinkButton = forgetNameLinkButton;
        this.forgetPassLinkButton = forgetPassLinkButton;
        this.formLayout = formLayout;
        this.headerLayout = headerLayout;
        this.headerOverlayView = headerOverlayView;
        this.helpButton = helpButton;
        this.licenseButton = licenseButton;
        this.linearButton = linearButton;
        this.loadingLayout = loadingLayout;
        this.otpInput = otpInput;
        this.otpAnimationButton = otpAnimationButton;
        this.otpHelpButton = otpHelpButton;
        this.otpLayout = otpLayout;
        this.passwordInput = passwordInput;
        this.signupButton = signupButton;
        this.backgroundLayout = toolbarLayout;
        this.usernameInput = userInput;
    }
}
