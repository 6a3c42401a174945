/*
 * Sets up the application in a fixed order in onCreate: first the subclass hooks for app settings,
 * the URL repository and error codes, then the auth and location repositories, then XML parser
 * registration. Subclasses must supply the three abstract init steps and registerCustomParsers.
 * They may override initAuthRepo and initLocationRepo, which by default pass the application
 * context.
 */
package com.valvabex.common.application;

import android.app.Application;

import com.valvabex.common.entities.TutorialQAItem;
import com.valvabex.common.repository.AuthRepo;
import com.valvabex.common.repository.LocationRepository;
import com.valvabex.common.tutorial.TutorialFAQParser;
import com.valvabex.common.util.CustomXMLInflater;

public abstract class LTAppBase extends Application {

    private static final String tag = "LTAppBase";
    private static final boolean debug = false;

    @Override
    public void onCreate(){
        super.onCreate();
        initAppSettings();
        initUrlRepo();
        initErrorCodes();
        initAuthRepo();
        initLocationRepo();
        registerCustomParsersInternal();
    }

    protected abstract void initAppSettings();

    protected abstract void initUrlRepo();

    protected abstract void initErrorCodes();

    protected void initAuthRepo() {
        AuthRepo.init(this.getApplicationContext());
    }

    protected void initLocationRepo() {
        LocationRepository.init(this.getApplicationContext());
    }

    private void registerCustomParsersInternal() {
        // The tutorial FAQ parser is registered before the subclass hook runs, so any subclass
        // registration comes after it.
        CustomXMLInflater.registerParser(TutorialQAItem.class, new TutorialFAQParser());
        registerCustomParsers();
    }

    protected abstract void registerCustomParsers();
}
