/*
 * Sets up the application at start: installs the local database factory, opens and checks the
 * database, stores the device id, makes a crypt key on first run, and initialises the image and
 * reward repositories. Its overrides register XML parsers, the app's error codes, the API URL repo
 * and the settings repository with the shared base code.
 */
package org.valvabex;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.valvabex.common.application.LTAppBase;
import com.valvabex.common.database.LocalDBHelper;
import com.valvabex.common.interfaces.DBHelperFactory;
import com.valvabex.common.profile.CountryZipModel;
import com.valvabex.common.profile.ProfileEditorItem;
import com.valvabex.common.profile.ProfileWizardPage;
import com.valvabex.common.settings.SettingsItem;
import com.valvabex.common.settings.SupportMenuItem;
import com.valvabex.common.tutorial.TutorialPage;
import com.valvabex.common.tutorial.TutorialPageParser;
import com.valvabex.common.util.CustomXMLInflater;
import com.valvabex.common.util.ZipModelXMLParser;
import com.valvabex.common.webapi.ApiError;
import com.valvabex.common.webapi.error.CustomErrorCodeFactory;

import org.valvabex.entities.ApiErrorCode;
import org.valvabex.mainscreen.MainMenuItem;
import org.valvabex.mobileapi.ApiUrl;
import org.valvabex.repository.AppSettingsRepository;
import org.valvabex.repository.RewardRepository;
import org.valvabex.utils.ValvabexDBHelper;
import org.valvabex.utils.ValvabexImageRepo;
import org.valvabex.utils.MainMenuXMLParser;
import org.valvabex.utils.ProfileEditItemParser;
import org.valvabex.utils.ProfileWizardXMLParser;
import org.valvabex.utils.SettingsMenuXMLParser;
import org.valvabex.utils.SupportMenuXMLParser;
import org.valvabex.utils.Utils;

public class ValvabexApp extends LTAppBase {
	private static final String tag = ValvabexApp.class.getSimpleName();
	private static final boolean debug = BuildConfig.DEBUG;
	private LocalDBHelper localDataHelper;
	
    @Override
    public void onCreate() {
        super.onCreate();
        // The factory must be installed before getHelper below; its file name and version come
        // from app resources, and create passes them to ValvabexDBHelper.
        LocalDBHelper.initFactory(new DBHelperFactory() {
			@Override
			public LocalDBHelper create(Context c) {
				return new ValvabexDBHelper(c, this.getFileName(), this.getVersion());
			}
			@Override
			public String getFileName() {
				return getString(R.string.local_db_filename);
			}
			@Override
			public int getVersion() {
				return getResources().getInteger(R.integer.local_db_version);
			}
		});
        // initialize the local database, then check it
        localDataHelper = LocalDBHelper.getHelper(this);
        // The database is opened for writing and closed once before checkDB runs on the helper's
        // connection source.
        localDataHelper.getWritableDatabase().close();
        localDataHelper.checkDB(localDataHelper.getConnectionSource());
        AppSettingsRepository settings = AppSettingsRepository.getInstance();
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // Read on every start; PushMessageActivity later passes this stored device id to
        // autoLogin.
        settings.setDeviceId(tm.getDeviceId());
        // Only a first run with no stored key gets a new one, so later starts reuse the same key.
        if (settings.isFirstRun() && settings.getCryptKey() == null) {
        	settings.setCryptKey(Utils.keygen());
        }
        ValvabexImageRepo.init(this);
        RewardRepository.init();
    }

	@Override
	protected void registerCustomParsers() {
		// Each registration ties an item class to its parser so CustomXMLInflater can build that
		// type from XML.
		CustomXMLInflater.registerParser(MainMenuItem.class, new MainMenuXMLParser());
		CustomXMLInflater.registerParser(ProfileWizardPage.class, new ProfileWizardXMLParser());
		CustomXMLInflater.registerParser(CountryZipModel.class, new ZipModelXMLParser());
		CustomXMLInflater.registerParser(SupportMenuItem.class, new SupportMenuXMLParser());
		CustomXMLInflater.registerParser(SettingsItem.class, new SettingsMenuXMLParser());
		CustomXMLInflater.registerParser(TutorialPage.class, new TutorialPageParser());
		CustomXMLInflater.registerParser(ProfileEditorItem.class, new ProfileEditItemParser());
	}

	@Override
	public void initErrorCodes() {
		// ApiError receives every ApiErrorCode value; the factory casts each ApiErrorMsg to
		// ApiErrorCode without a runtime check inside the cast.
		ApiError.initErrors(ApiErrorCode.values(), new CustomErrorCodeFactory<ApiErrorCode>());
	}

	@Override
	public void initUrlRepo() {
		ApiUrl.init(this.getApplicationContext());
	}

	@Override
	public void initAppSettings() {
		AppSettingsRepository.initSettings(getApplicationContext());
	}
}
