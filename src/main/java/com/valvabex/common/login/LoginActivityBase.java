package com.valvabex.common.login;

import android.os.Bundle;
import android.os.Handler;

import com.valvabex.common.R;
import com.valvabex.common.activity.LTActivityBase;
import com.valvabex.common.entities.UserProfile;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.repository.AuthRepo;
import com.valvabex.common.util.BaseUtils;

/**
 * LoginActivityBase - Activity class that acts as a controller for the initial LoginFlows.
 * You can customize the methods in this class to handle alternate presentation and flows.
 *
 */
abstract public class LoginActivityBase extends LTActivityBase implements AsyncClient<AuthRepo.LoginResult> {

    protected boolean newUser = false;
    protected UserProfile newProfile = null;
    /**
     * Created with the activity, so it posts to the thread that built the activity, normally the
     * main thread.
     */
    protected Handler handler = new Handler();

    abstract protected void showLandingFragment();

    abstract public void showLoginScreen();

    abstract public void facebookLogin(final String email, final String token);

    abstract public void doLogin(final String email, final String password);

    abstract public void showForgotScreen();

    abstract public void forgotPassword(final String email);

    abstract public void showRegisterScreen();

    abstract public void signup(String email, String password);

    abstract public void facebookSignup(final String token, final String email, final String firstName, final String lastName, final String birthday, final String gender);

    /**
     * Subclasses supply every screen and login action; this only sets the title and layout, then
     * shows the landing fragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // This is a sample generic activity every Valvabex app should load up initially.
        // You can change, customize, or replace (ie delete and make completely custom)
        // the base classes below for your specific app.
        titleUseCustomFont(true);
        setBarTitle(BaseUtils.getThemeResourceId(this, R.attr.app_name_resource));
        setContentView(R.layout.generic_fragment_activity);

        // The landing fragment is shown only after setContentView, so the layout it goes into
        // already exists.
        showLandingFragment();
    }
}
