/*
 * Shows the login form, checks its input, and passes the credentials to the login screen, then
 * waits for a SessionManager.LoginEvent on the event bus to either restore the form or go home.
 * onCreate reads an optional error message from the arguments. onCreateView inflates the binding,
 * fills in the agreement, the error and the saved username, and wires the button, keyboard and
 * scroll listeners. Scrolling fades a header overlay from 0 to 1 over the header height minus the
 * toolbar height, and the background takes the primary color once the overlay is fully opaque.
 * Most methods return early while the binding is still null.
 */
package jp.obririx.eam.link.f.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.LoginBindingBase;
import jp.obririx.eam.link.blog.SessionManager;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.views.widgets.DoneActionListener;
import jp.obririx.eam.link.views.widgets.ObservableScrollView;

import org.greenrobot.eventbus.Subscribe;

public class LoginFragment extends NavigationFragment {
    /**
     * Set in onCreateView. It stays null until then, which is why most methods check it first.
     */
    private LoginBindingBase binding = null;

    /**
     * Taken from the "arg_error_message" argument and shown in the error view only when it is
     * non-empty.
     */
    private String errorMessage = null;

    /**
     * Toolbar height read in onCreateView. It is subtracted from the header height to get the
     * scroll distance over which the overlay fades in.
     */
    private int headerOffset = 0;
    /**
     * Measured lazily on the first computeAlpha call. A value of 0 means the header has not been
     * measured yet.
     */
    private int layoutHeight = 0;

    /**
     * Last alpha applied to the overlay, so repeated scroll events with the same value skip the
     * view update.
     */
    private float headerAlpha = 0.0f;
    /**
     * Tracks whether the background currently has the primary color, so the color is only set when
     * the overlay crosses to or from full opacity.
     */
    private boolean backgroundColored = false;

    /**
     * Calculates and returns the alpha value based on the current scroll position.
     *
     * @param scrollY the current scroll position on screen
     * @return Computed alpha value
     */
    private float computeAlpha(int scrollY) {
        if (binding == null || binding.headerLayout == null) {
            return 0.0f;
        }

        // If the header is not laid out yet, getHeight gives 0, so the value stays 0 and the
        // height is read again on the next call.
        if (layoutHeight == 0) {
            layoutHeight = binding.headerLayout.getHeight();
        }

        // Example: a 600 px header and a 150 px toolbar give a threshold of 450, so scrollY 225
        // yields 0.5 and scrollY 500 yields 1.0.
        int threshold = layoutHeight - headerOffset;
        // A threshold of zero or less (unmeasured header, or a header no taller than the toolbar)
        // keeps the overlay transparent and avoids dividing by zero or a negative number.
        if (threshold <= 0) {
            return 0.0f;
        }

        // Past the threshold the overlay is set opaque right here, and the caller applies the same
        // value again.
        if (scrollY > threshold) {
            binding.headerOverlayView.setAlpha(1.0f);
            return 1.0f;
        }

        // Math.abs turns a negative scrollY, such as an overscroll of -45 with threshold 450, into
        // a positive alpha of 0.1.
        return Math.abs(((float) scrollY) / ((float) threshold));
    }

    /**
     * Hides the softinput keyboard.
     */
    private void hideKeyboard(@Nullable Activity activity) {
        if (activity == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // Uses the content root's window token, so the keyboard is hidden whichever field has
        // focus. HIDE_NOT_ALWAYS leaves it open only if it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(activity.findViewById(android.R.id.content).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Called from onDetach. Removes the click listeners from the close, contact and login buttons.
     */
    private void clearListeners() {
        if (binding == null) {
            return;
        }
        binding.closeButton.setOnClickListener(null);
        binding.contactButton.setOnClickListener(null);
        binding.contactButton.setOnClickListener(null);
        binding.contactButton.setOnClickListener(null);
        binding.contactButton.setOnClickListener(null);
        binding.loginButton.setOnClickListener(null);
    }

    /**
     * Sets up listeners.
     */
    private void setListeners() {
        if (binding == null) {
            return;
        }

        // Closing clears the back stack and then hides the close button and linearButton.
        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginFragment.this.clearBackStack();
                LoginFragment.this.binding.closeButton.setVisibility(View.INVISIBLE);
                LoginFragment.this.binding.linearButton.setVisibility(View.INVISIBLE);
            }
        });

        binding.contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginFragment.this.showContact(true, TransitionType.SLIDE_IN_BOTTOM);
            }
        });

        binding.helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help URL is requested with a null argument.
                String url = ApiClient.getHelpUrl(null);
                LoginFragment.this.openWebView(url);
            }
        });

        binding.eulaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = ApiClient.getEulaUrl();
                LoginFragment.this.openWebView(url);
            }
        });

        binding.licenseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The license page is a bundled asset, not a remote URL.
                String url = "file:///android_asset/license.html";
                LoginFragment.this.openWebView(url);
            }
        });

        binding.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginFragment.this.attemptLogin();
            }
        });

        // Reveals the OTP field and its help button, hides the reveal button, and fades the OTP
        // layout in from alpha 0 to 1 over 1000 ms.
        binding.otpAnimationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginFragment.this.binding.otpInput.setVisibility(View.VISIBLE);
                LoginFragment.this.binding.otpHelpButton.setVisibility(View.VISIBLE);
                LoginFragment.this.binding.otpAnimationButton.setVisibility(View.INVISIBLE);
                AlphaAnimation animation = new AlphaAnimation(0, 1);
                animation.setDuration(1000);
                LoginFragment.this.binding.otpLayout.setVisibility(View.VISIBLE);
                LoginFragment.this.binding.otpLayout.startAnimation(animation);
            }
        });

        binding.otpHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = ApiClient.getOtpUrl();
                LoginFragment.this.openWebView(url);
            }
        });

        binding.signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = ApiClient.getAppEntranceUrl();
                LoginFragment.this.openWebView(url);
            }
        });

        binding.forgetNameLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both "forget" links take their URLs from the home screen rather than from
                // ApiClient.
                String url = getHomeScreen().getForgetKonamiIdUrl();
                LoginFragment.this.openWebView(url);
            }
        });

        binding.forgetPassLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getHomeScreen().getForgetPasswordUrl();
                LoginFragment.this.openWebView(url);
            }
        });
    }



    /**
     * Updates the overlay alpha value with the computed value based on current scroll position.
     *
     * @param scrollY current scroll position on screen
     */
    private void updateHeaderAlpha(int scrollY) {
        // The comparison is exact, so only a changed alpha value touches the views.
        float newAlpha = computeAlpha(scrollY);
        if (newAlpha == headerAlpha) {
            return;
        }

        // There is no null check here. The only caller is the scroll listener, which is registered
        // after the binding is inflated.
        binding.headerOverlayView.setAlpha(newAlpha);
        headerAlpha = newAlpha;
        // The background turns to the primary color only at exactly 1.0, which happens when
        // scrollY is at or past the threshold. Any lower alpha restores transparency, and
        // backgroundColored stops the color from being set again on the same side.
        if (headerAlpha == 1.0f) {
            if (backgroundColored) {
                return;
            }
            binding.backgroundLayout.setBackgroundColor(AppUtils.getPrimaryColor(getContext()));
            backgroundColored = true;
        } else {
            if (!backgroundColored) {
                return;
            }
            binding.backgroundLayout.setBackgroundColor(Color.TRANSPARENT);
            backgroundColored = false;
        }
    }



    /**
     * Animates the loading and login form views.
     *
     * @param show flag to indicate when displaying the loading view
     */
    private void animateViews(final boolean show) {
        if (binding == null) {
            return;
        }

        // Uses the platform's short animation duration for all three fades.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Each view is made visible before its fade so the fade can be seen. At the end, a
        // faded-out view is set to GONE. With show true, loading fades in while the form and
        // background fade out; with show false the roles are reversed.
        binding.loadingLayout.setVisibility(View.VISIBLE);
        binding.loadingLayout.animate().setDuration(shortAnimTime)
                .alpha(show ? 1.0f : 0.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        binding.loadingLayout.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                });

        binding.formLayout.setVisibility(View.VISIBLE);
        binding.formLayout.animate().setDuration(shortAnimTime)
                .alpha(show ? 0.0f : 1.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        binding.formLayout.setVisibility(show ? View.GONE : View.VISIBLE);
                    }
                });

        binding.backgroundLayout.setVisibility(View.VISIBLE);
        binding.backgroundLayout.animate().setDuration(shortAnimTime)
                .alpha(show ? 0.0f : 1.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        binding.backgroundLayout.setVisibility(show ? View.GONE : View.VISIBLE);
                    }
                });
    }

    /**
     * Attempt user login.
     */
    private void attemptLogin() {
        // The keyboard is hidden even when the binding is null.
        hideKeyboard(getActivity());

        if (binding == null) {
            return;
        }

        // Reset errors.
        binding.usernameInput.setError(null);
        binding.passwordInput.setError(null);

        // Store values at the time of the login attempt.
        String username = binding.usernameInput.getText().toString();
        String password = binding.passwordInput.getText().toString();
        String otp = binding.otpInput.getText().toString();

        // focusView ends up on the last failing field that was checked.
        boolean cancel = false;
        View focusView = null;

        // Check for a valid password.
        if (TextUtils.isEmpty(password)) {
            binding.passwordInput.setError(getString(R.string.error_login_field_required));
            focusView = binding.passwordInput;
            cancel = true;
        } else if (password.length() < 8) {
            binding.passwordInput.setError(getString(R.string.error_login_invalid_password));
            focusView = binding.passwordInput;
            cancel = true;
        }

        // Check for a valid username.
        if (TextUtils.isEmpty(username)) {
            binding.usernameInput.setError(getString(R.string.error_login_field_required));
            focusView = binding.usernameInput;
            cancel = true;
        }

        // An empty OTP is sent as null, so login sees no code instead of an empty string.
        if (TextUtils.isEmpty(otp)) {
            otp = null;
        }

        // Only the username and password can cancel the attempt; the OTP never blocks it.
        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show the loading view and start the login.
            animateViews(true);
            // The result comes back as a LoginEvent in onEvent, which hides the loading view again
            // on error.
            getLoginScreen().login(getContext(), username, password, otp);
        }


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            errorMessage = getArguments().getString("arg_error_message");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_login, container, false);

        // The toolbar height is read before hideToolbar is called.
        headerOffset = getToolbarHeight();

        hideToolbar();
        final Context context = getContext();
        String agreementText = getLoginScreen().getAgreementText(context);
        final String agreementUrl = getLoginScreen().getAgreementUrl(context);
        // The agreement row is shown only when the login screen enables it and both the text and
        // the URL are non-empty. Otherwise it is hidden and its text and listener are cleared.
        if (getLoginScreen().isAgreementDisplayed(context) && !TextUtils.isEmpty(agreementText) && !TextUtils.isEmpty(agreementUrl)) {
            binding.agreementLayout.setVisibility(View.VISIBLE);
            binding.agreementText.setText(agreementText);
            binding.agreementText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(agreementUrl)) {
                        return;
                    }

                    LoginFragment.this.openWebView(agreementUrl);
                }
            });
        } else {
            binding.agreementLayout.setVisibility(View.GONE);
            binding.agreementText.setText(null);
            binding.agreementText.setOnClickListener(null);
        }

        if (!TextUtils.isEmpty(errorMessage)) {
            binding.errorMessage.setText(errorMessage);
        }

        // Prefills the username stored by the login screen, if there is one.
        String username = getLoginScreen().getUserName(context);
        if (!TextUtils.isEmpty(username)) {
            binding.usernameInput.setText(username);
        }

        // Must run after inflation, because setListeners returns early on a null binding.
        setListeners();

        // Done on the password field moves to the OTP field once it has been revealed; otherwise
        // it submits.
        binding.passwordInput.setOnEditorActionListener(new DoneActionListener(getActivity()) {
            @Override
            public void onDone() {
                // context was captured when the view was created and may be null.
                if (context == null) {
                    return;
                }

                if (binding.otpInput.getVisibility() == View.VISIBLE) {
                    binding.otpInput.requestFocus();
                    AppUtils.showKeyboard(context, binding.otpInput);
                } else {
                    attemptLogin();
                }
            }
        });
        binding.otpInput.setOnEditorActionListener(new DoneActionListener(getActivity()) {
            @Override
            public void onDone() {
                attemptLogin();
            }
        });

        // Every vertical scroll of the form feeds the header fade.
        binding.formLayout.setObservableScrollViewListener(new ObservableScrollView.ObservableScrollListener() {
            @Override
            public void onScrollChanged2(ObservableScrollView scrollView, int newX, int newY, int oldX, int oldY) {
                updateHeaderAlpha(newY);
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        clearListeners();
    }

    @Subscribe
    public void onEvent(SessionManager.LoginEvent event) {
        // When handleError reports true, the loading view is faded out and the form is restored.
        // Otherwise the login succeeded and the home screen is shown.
        if (this.handleError(event.error, true, event.entity)) {
            animateViews(false);
            return;
        }
        showHome();
    }
}
