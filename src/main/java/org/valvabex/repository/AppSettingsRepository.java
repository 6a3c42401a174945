/*
 * Holds one app-wide settings object in the inherited static settings field. initSettings creates
 * it, get and getInstance return it, and the Twitter getters read string keys from the inherited
 * prefs store.
 */
package org.valvabex.repository;

import android.content.Context;

import com.valvabex.common.repository.BaseAppSettingsRepository;

public class AppSettingsRepository extends BaseAppSettingsRepository {
	private static final String Token = ".token";
	private static final String Secret = ".secret";
	private static final String Twitter = "org.valvabex.appsettings.twitter";
	
	public static BaseAppSettingsRepository get() {
		return AppSettingsRepository.getInstance();
	}

    public static AppSettingsRepository getInstance()
    {
       // The cast expects initSettings to have stored an AppSettingsRepository, so call that
       // first.
       return (AppSettingsRepository)settings;
    }
    
    /**
     * Synchronized so concurrent first calls create only one instance; later calls keep it and
     * ignore their Context.
     */
    public static synchronized void initSettings(Context c) {
        if(settings == null) {
            settings = new AppSettingsRepository(c);
        }
    }
    
    private AppSettingsRepository(Context c) {
    	super(c);
    }    
   
	@Override
	public String getTwitterToken() {
		// Reads key org.valvabex.appsettings.twitter.token; null when nothing has been stored.
		return prefs.getString(Twitter + Token, null);
	}
	
	@Override
	public String getTwitterSecret() {
		return prefs.getString(Twitter + Secret, null);
	}
}
