/*
 * Keeps the account's credentials in a private SharedPreferences file and runs the login, signup,
 * Facebook login, password and logout calls against the web API. Each call is queued on an
 * ApiAsyncTask. Login replies pass through ProxyClient or ProxyFacebookClient, which on success
 * store the user, the key pair and the encrypted password before telling the caller. The stored
 * key pair drives isLoggedIn and the SHA-1 signature that setLoginParameters adds to requests. One
 * shared instance is installed through init and read through get.
 */
package com.valvabex.common.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.valvabex.common.entities.ChangePasswordResult;
import com.valvabex.common.entities.FacebookLogin;
import com.valvabex.common.entities.ForgotPasswordResult;
import com.valvabex.common.entities.Login;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.util.BaseUtils;
import com.valvabex.common.webapi.ApiAsyncTask;
import com.valvabex.common.webapi.ApiError;
import com.valvabex.common.webapi.BaseApiUrl;
import com.valvabex.common.webapi.BaseApiUrl.MessageBodyEncoder;
import com.valvabex.common.webapi.BaseApiUrl.QueryStringEncoder;
import com.valvabex.common.webapi.ChangePasswordApi;
import com.valvabex.common.webapi.ForgotPasswordApi;
import com.valvabex.common.webapi.MobileApiTask;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This singleton class is responsible for maintaining authentication data in
 * Android preferences.
 */
public class AuthRepo {
	private static final String logTag = "AuthRepo";
	private static final boolean debug = false;
	private static final String AuthTag = "org.valvabex.auth";

	/**
	 * Shared instance. get returns null until one of the init overloads has run.
	 */
	private static AuthRepo auth;
	private Context context;
	private SharedPreferences prefs;
	private static final String HardCodedIrony = "m0rt!";
	private static final String SecretKey = "org.valvabex.auth.secret";
	private static final String PublicKey = "org.valvabex.auth.key";
	private static final String LoggedInUser = "org.valvabex.auth.login.user";
	private static final String Password = "org.valvabex.auth.login.password";
	private static final String FacebookPasswordPrefix = "$fb"; 

	private static final String LoginFacebookToken = "facebook_token";
	private static final String SignupSignature = "secure_sig";
	private static final String LoginUserToken = "user";
	private static final String LoginPassToken = "pass";
	private static final String LoginDeviceToken = "device";
	private static final String LoginPushToken = "pushtoken";
	
	public static AuthRepo get() {
		return auth;
	}

	/**
	 * Synchronized and null-checked, so only the first call builds the default repository. Later
	 * calls keep whatever instance is already there, including one set by the other init.
	 */
	public static synchronized void init(Context c) {
		if (auth == null) {
			auth = new AuthRepo(c);
		}
	}
	
	/**
	 * Replaces the shared instance unconditionally, so a subclass can take over; this overload
	 * takes no lock.
	 */
	public static <T extends AuthRepo> void init(T customRepo) {
		auth = customRepo;
	}

	protected AuthRepo(Context c) {
		context = c;
		// Named private shared preferences holding the authentication data.
		prefs = context.getApplicationContext().getSharedPreferences(AuthTag,
				Context.MODE_PRIVATE);
	}
	
	public void login(final String user, final String pass, String device, String pushToken,
			AsyncClient<LoginResult> client) {
		Log.i(logTag, "login called for user: " + user + " on device: " + device);
		// The user and password also go to ProxyClient, so they are stored only after the server
		// accepts them.
		ApiAsyncTask task = new ApiAsyncTask(new ProxyClient(client, user, pass));
		task.execute(new ApiLogin(user, pass, device, pushToken));
	}

	public void signup(final String user, final String pass, String device, String pushToken,
			AsyncClient<LoginResult> client) {
		Log.i(logTag, "login called for user: " + user + " on device: " + device);
		ApiAsyncTask task = new ApiAsyncTask(new ProxyClient(client, user, pass));
		// Same flow as login, but ApiSignup sends the request to the signup URL and adds the
		// signup signature.
		task.execute(new ApiSignup(user, pass, device, pushToken, getSignupSignature()));
	}

	public void facebookLogin(String email, String token, String device, String pushToken,
			AsyncClient<LoginResult> client) {
		Log.i(logTag, "facebookLogin called for user: " + email + " on device: " + device);
		// The Facebook token travels in the password field of the request. On success the proxy
		// stores the token and the password the server sends back.
		ApiAsyncTask task = new ApiAsyncTask(new ProxyFacebookClient(client, email, token));
		task.execute(new ApiFacebookLogin(email, token, device, pushToken));
	}

	
	public void changePassword(String newPassword, AsyncClient<ChangePasswordResult> client) {
		ApiAsyncTask task = new ApiAsyncTask(client);
		// The old password sent is the stored, decrypted one; with nothing stored, getPassword
		// gives null.
		task.execute(new ChangePasswordApi(getPassword(), newPassword));
	}
	
	public void forgotPassword(String email, AsyncClient<ForgotPasswordResult> client) {
		ApiAsyncTask task = new ApiAsyncTask(client);
		task.execute(new ForgotPasswordApi(email));
	}

	
	public void setSecretKey(String key) {
		// commit writes synchronously, so the value is on disk when this returns.
		prefs.edit().putString(SecretKey, key).commit();
	}

	public void setPublicKey(String key) {
		prefs.edit().putString(PublicKey, key).commit();
	}
	
	public String getPublicKey() {
		return prefs.getString(PublicKey, "");
	}
	
	/**
	 * Returns null unless both keys are stored. Otherwise it concatenates public key,
	 * HardCodedIrony and secret key, hashes the result with SHA-1 and returns 40 lowercase hex
	 * characters.
	 */
	public String getApiSignature() {
		String ret = null;
		if (prefs.contains(SecretKey) && prefs.contains(PublicKey)) {
			String s = new StringBuilder().append(prefs.getString(PublicKey, ""))
					.append(HardCodedIrony).append(prefs.getString(SecretKey, ""))
					.toString();
			try {
				MessageDigest md = MessageDigest.getInstance("SHA-1");
				// getBytes uses the platform default charset.
				md.update(s.getBytes());
				byte byteData[] = md.digest();

				// convert the byte to hex format
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < byteData.length; i++) {
					// Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
					// keeping a leading zero. For example, byte 0x0a becomes 0x10a, giving "10a"
					// and then "0a".
					String tmp = Integer.toString((byteData[i] & 0xff) + 0x100,
							16).substring(1);
					buffer.append(tmp);
				}
				ret = buffer.toString();
			} catch (NoSuchAlgorithmException e) {
				Log.e(logTag, "Can't get SHA1 message digest Error:" + e);
			}

		}

		return ret;
	}
	
	public void setCurrentLoggedInUser(String user) {
		prefs.edit().putString(LoggedInUser, user).commit();
	}
	
	public String getCurrentLoggedInUser() {
		// Gives an empty string, not null, when no user is stored, so autoLogin's decision rests
		// on the stored password.
		return prefs.getString(LoggedInUser, "");
	}
	
	/**
	 * Stored encrypted version.
	 * @param pass password to store
	 */
	public void setPassword(String pass) {
		try {
			byte[] passBytes = pass.getBytes("UTF-8");
			// Encrypted with the key from BaseAppSettingsRepository, then Base64-encoded so the
			// bytes fit in a string preference.
			passBytes = BaseUtils.encrypt(BaseAppSettingsRepository.get().getCryptKey(), passBytes);
			String encodedBytes =  Base64.encodeToString(passBytes, Base64.DEFAULT);
			prefs.edit().putString(Password, encodedBytes).commit();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when nothing is stored or when decryption yields null or no bytes. Otherwise
	 * the bytes are decoded with the platform default charset.
	 */
	public String getPassword() {
		String pass = prefs.getString(Password, "");
		String ret = null;
		if (pass != null && pass.length() > 0) {
			byte[] bytes = Base64.decode(pass, Base64.DEFAULT);
			bytes = BaseUtils.decrypt(BaseAppSettingsRepository.get().getCryptKey(), bytes);
			if (bytes != null && bytes.length > 0) {
				ret = new String(bytes);
			}
		}
		return ret;
	}
	
	public boolean isLoggedIn() {
		// Only the key pair counts; the stored user and password play no part.
		return (prefs.contains(PublicKey) && prefs.contains(SecretKey));
	}
	
	public void setFacebookToken(String token) {
		prefs.edit().putString(LoginFacebookToken, token).commit();
	}
	
	public String getFacebookToken() {
		return prefs.getString(LoginFacebookToken, "");
	}
	
	/**
	 * The ignoring callback discards every outcome, so callers get no reply from the server
	 * logout.
	 */
	public void logout() {
		// Fire and forget logout from server. 
		ApiAsyncTask task = new ApiAsyncTask(new AsyncClient<LogoutResult>() {
			
			@Override
			public void progress(String progress) {
			}
			
			@Override
			public void done(LogoutResult t) {
			}
			
			@Override
			public void apiError(ApiError e) {
			}
			
			@Override
			public void authFailed(ApiError e) {
			}

			@Override
			public void sysError(Exception e) {
			}
		});
		// getPublicKey is read here, before the keys are removed on the next line, so the request
		// still carries the current key. The local removal does not wait for the server.
		task.execute(new ApiLogout(getPublicKey(), BaseAppSettingsRepository.get().getDeviceId()));
		// the stored user is not cleared
		prefs.edit().remove(PublicKey).remove(SecretKey).remove(Password).commit();
	}

	/**
	 * Used for signup; used by ApiSignup api parameter
	 * @return signup signature
	 */
	public String getSignupSignature() {
		return "1234";
	}

	/**
	 * Autologin; login on app start.
	 * @param deviceId The device id
	 * @param pushToken thte push token
	 * @param client async response for login response
	 * @return true if there was something to login with; the response will be given in callback
	 */
	public boolean autoLogin(String deviceId, String pushToken, AsyncClient<LoginResult> client) {
		Log.i(logTag, "autologin called");
		boolean ret = false;
		//get the current user
		String user = getCurrentLoggedInUser();
		//get the stored password
		String pass = getPassword();
		// With the user defaulting to an empty string, in practice this runs whenever a password
		// can be decrypted, and returns true as soon as the login request is queued.
		if (user != null && pass != null) {
			login(user, pass, deviceId, pushToken, client);
			ret = true;
		}
		return ret;
	}
	
	public boolean processReAuthenticate(String message) {
		boolean ret = false;
		
		// retrieve secure key and token and store in repository
		try {
			// An empty message makes fromJson return null. The resulting NullPointerException is
			// caught below along with malformed JSON, and the method returns false.
			Login l = new Gson().fromJson(message, Login.class);
			// Only login == 1 counts here; ProxyClient treats any non-zero value as success.
			if (l.login == 1) {
				setPublicKey(l.public_key);
				setSecretKey(l.secret_key);
				ret = true;
			}
		} catch (Exception e) {
			Log.e(logTag,
					"Exception processing login response in re-auth. Error: "
							+ e, e);
		}

		return ret;
	}

	public boolean isLoggedInWithFacebook() {
		boolean ret = false;
		
		String fbToken = getFacebookToken();
		String pass = getPassword();
		// True only when a Facebook token is stored and the stored password begins with
		// FacebookPasswordPrefix. Either value being empty gives false.
		if (!TextUtils.isEmpty(fbToken) && !TextUtils.isEmpty(pass)) {
			ret = pass.startsWith(FacebookPasswordPrefix);
		}
		
		return ret;
	}

	/**
	 * Adds public_key and sig to the query string. sig is null when either key is missing.
	 */
	public void setLoginParamters(QueryStringEncoder qse) {
		qse.addParams("public_key", getPublicKey())
			.addParams("sig", getApiSignature());
	}
	
	public void setLoginParameters(MessageBodyEncoder mbe) {
		mbe.addParams("public_key", getPublicKey())
			.addParams("sig", getApiSignature());
	}
	
	/**
	 * Stands between ApiAsyncTask and the caller's client. It forwards progress and errors
	 * unchanged and intercepts done, turning a Login into a LoginResult.
	 */
	private class ProxyClient implements AsyncClient<Login> {
		private AsyncClient<LoginResult> publicClient;
		private String user;
		private String pass;
		public ProxyClient(AsyncClient<LoginResult> client, String user, String pass) {
			publicClient = client;
			this.user = user;
			this.pass = pass;
		}
		
		@Override
		public void progress(String progress) {
			publicClient.progress(progress);
		}

		@Override
		public void done(Login login) {
			// A login value of 0 means rejected; any other value is treated as success. Both
			// branches report errorCode -1 and an empty message.
			if (login.login == 0) {
				publicClient.done(new LoginResult(false, -1, ""));
			}
			else {
				// we have an authenticated user!
				// store current user, public key and secret
				setCurrentLoggedInUser(user);
				setSecretKey(login.secret_key);
				setPublicKey(login.public_key);
				setPassword(pass);
				publicClient.done(new LoginResult(true, -1, ""));
			}
		}

		@Override
		public void apiError(ApiError e) {
			publicClient.apiError(e);
		}

		@Override
		public void sysError(Exception e) {
			publicClient.sysError(e);
		}

		@Override
		public void authFailed(ApiError e) {
			publicClient.authFailed(e);
		}
	}
	
	/**
	 * Same role as ProxyClient, for Facebook replies.
	 */
	private class ProxyFacebookClient implements AsyncClient<FacebookLogin> {
		private AsyncClient<LoginResult> publicClient;
		private String user;
		private String token;
		public ProxyFacebookClient(AsyncClient<LoginResult> client, String user, String token) {
			publicClient = client;
			this.user = user;
			this.token = token;
		}
		
		@Override
		public void progress(String progress) {
			publicClient.progress(progress);
		}

		@Override
		public void done(FacebookLogin login) {
			if (login.login == 0) {
				publicClient.done(new LoginResult(false, -1, ""));
			}
			else {
				// we have an authenticated user!
				// store current user, public key and secret
				setCurrentLoggedInUser(user);
				setSecretKey(login.secret_key);
				setPublicKey(login.public_key);
				// The password stored is the one the server returned, not the token, and
				// isLoggedInWithFacebook checks it for FacebookPasswordPrefix.
				setFacebookToken(token);
				setPassword(login.pass);
				publicClient.done(new LoginResult(true, -1, ""));
			}
		}

		@Override
		public void apiError(ApiError e) {
			publicClient.apiError(e);
		}

		@Override
		public void sysError(Exception e) {
			publicClient.sysError(e);
		}

		@Override
		public void authFailed(ApiError e) {
			publicClient.authFailed(e);
		}
	}

	/**
	 * POSTs the user, password, device and push token as body fields to the auth URL, and parses
	 * the JSON reply into a Login.
	 */
	public static class ApiLogin extends MobileApiTask<Login> {
		private String user;
		private String pass;
		private String deviceId;
		private String pushToken;

		public ApiLogin(String user, String pass, String deviceId, String pushToken) {
			super(BaseApiUrl.get().authApi());
			this.user = user;
			this.pass = pass;
			this.deviceId = deviceId;
			this.pushToken = pushToken;
		}

		
		@Override
		protected QueryStringEncoder getUrlParamsEncoder() {
			return BaseApiUrl.get().queryEncoder();
		}

		@Override
		protected MessageBodyEncoder getEntityParamsEncoder() {
			MessageBodyEncoder mbe = super.getEntityParamsEncoder();
			mbe.addParams(LoginUserToken, user)
				.addParams(LoginPassToken, pass)
				.addParams(LoginDeviceToken, deviceId)
				.addParams(LoginPushToken, pushToken);
			return mbe;
		}

		@Override
		public String method() {
			return "POST";
		}

		@Override
		public Login getResult() {
			Login ret = null;
			try {
				// Returns null if the reply is not valid JSON; the syntax error is only printed.
				ret = new Gson().fromJson(getResponse().toString(), Login.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return ret;
		}
	}

	public static class ApiFacebookLogin extends MobileApiTask<FacebookLogin> {
		private String email;
		private String token;
		private String signature;
		private String device;
		private String pushToken;

		public ApiFacebookLogin(String email, String token, String device, String pushToken) {
			super(BaseApiUrl.get().facebookAuthApi());
			this.token = token;
			this.email = email;
			this.device = device;
			this.pushToken = pushToken;
		}

		
		@Override
		protected QueryStringEncoder getUrlParamsEncoder() {
			return BaseApiUrl.get().queryEncoder();
		}

		@Override
		protected MessageBodyEncoder getEntityParamsEncoder() {
			MessageBodyEncoder mbe = super.getEntityParamsEncoder();
			mbe.addParams(LoginUserToken, email).addParams(LoginPassToken, token).addParams(LoginDeviceToken, device)
			.addParams(LoginPushToken, pushToken);
			return mbe;
		}

		@Override
		public String method() {
			return "POST";
		}

		@Override
		public FacebookLogin getResult() {
			FacebookLogin ret = null;
			try {
				ret = new Gson().fromJson(getResponseString(), FacebookLogin.class);

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return ret;
		}
	}

	/**
	 * The login paths here fill only success; errorCode is always -1 and errorMsg always empty.
	 */
	public static class LoginResult {
		public boolean success;
		public int errorCode;
		public String errorMsg;
		public LoginResult(boolean success, int errorCode, String errorMsg) {
			this.success = success;
			this.errorCode = errorCode;
			this.errorMsg = errorMsg;
		}
	}
	
	/**
	 * POSTs the public key and device id to the logout URL.
	 */
	public static class ApiLogout extends MobileApiTask<LogoutResult> {

		private static final String DeviceIdTag = "device";
		private static final String PublicKeyTag = "public_key";
		private String publicKey;
		private String deviceId;

		public ApiLogout(String publicKey, String deviceId) {
			super(BaseApiUrl.get().logoutApi());
			this.publicKey = publicKey;
			this.deviceId = deviceId;
		}

		
		@Override
		protected QueryStringEncoder getUrlParamsEncoder() {
			return BaseApiUrl.get().queryEncoder();
		}

		@Override
		protected MessageBodyEncoder getEntityParamsEncoder() {
			MessageBodyEncoder mbe = super.getEntityParamsEncoder();
			mbe.addParams(PublicKeyTag, publicKey)
				.addParams(DeviceIdTag, deviceId);
			return mbe;
		}

		@Override
		public String method() {
			return "POST";
		}

		@Override
		public LogoutResult getResult() {
			// Unlike the login tasks, this catches nothing, so a JSON syntax error propagates to
			// whoever calls getResult.
			return new Gson().fromJson(getResponseString(), LogoutResult.class);
		}
		
	}
	
	/**
	 * Field names map to the JSON keys of the logout reply.
	 */
	protected static class LogoutResult {
		@SerializedName("login")
		public	int login;
		@SerializedName("push")
		public	String push;
		@SerializedName("realm")
		public	String realm;
	}
	
	/**
	 * Reuses ApiLogin's body fields and adds secure_sig.
	 */
	private static class ApiSignup extends ApiLogin {
		private String signature;

		public ApiSignup(String user, String pass, String deviceId, String pushToken,
				String signature) {
			super(user, pass, deviceId, pushToken);
			// The super constructor has already set the auth URL, so changeUrl replaces it with
			// the signup URL.
			changeUrl(BaseApiUrl.get().singupApi());
			this.signature = signature;
		}
		
		@Override
		protected MessageBodyEncoder getEntityParamsEncoder() {
			MessageBodyEncoder enc = super.getEntityParamsEncoder();
			enc.addParams(SignupSignature, signature);
			return enc;
		}		
	}
}
