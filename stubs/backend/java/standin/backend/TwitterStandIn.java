/*
 * Unlike Twitter, everything is kept only in this object's memory, and every answer speaks for the
 * one user it was built with.
 */
package standin.backend;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the Twitter web service as twitter4j 4.0.7 calls it: OAuth 1.0a request token,
 * authorize page, access token, and statuses/update.json. Served under /twitter on the stand-in
 * backend; twitter4j is pointed at it by the system properties in StandInBackend.TwitterProperties.
 * Tokens are checked; OAuth signatures are not.
 */
public class TwitterStandIn {
	/** A tweet as kept by the stand-in. */
	public static class Tweet {
		public final long id;
		public final String text, screenName;

		Tweet(long id, String text, String screenName) {
			this.id = id;
			this.text = text;
			this.screenName = screenName;
		}
	}

	private static class Token {
		String secret, callback, verifier;
		boolean access;
	}

	private final Map<String, Token> tokens = new HashMap<String, Token>();
	final List<Tweet> tweets = new ArrayList<Tweet>();
	private final Data.TwitterUser user;
	private long nextId = 1000;

	TwitterStandIn(Data.TwitterUser user) {
		this.user = user;
	}

	StandInBackend.Reply handle(String method, String path, Map<String, String> p) {
		String route = method + " " + path;
		if (route.equals("POST oauth/request_token")) {
			Token t = new Token();
			t.callback = p.containsKey("oauth_callback") ? p.get("oauth_callback") : "oob";
			return form(put(t), t, "&oauth_callback_confirmed=true");
		}
		if (route.equals("GET oauth/authorize") || route.equals("GET oauth/authenticate")) {
			Token t = tokens.get(p.get("oauth_token"));
			if (t == null || t.access) return StandInBackend.Reply.html(401, "Authorize", "Unknown request token.");
			t.verifier = hex(8);
			if ("oob".equals(t.callback)) return StandInBackend.Reply.html(200, "Authorize", "Signed in as @" + user.screen_name + ". PIN: " + t.verifier);
			StandInBackend.Reply r = StandInBackend.Reply.html(302, "Authorize", "Signed in as @" + user.screen_name + ".");
			r.headers.put("Location", t.callback + (t.callback.contains("?") ? "&" : "?") + "oauth_token=" + p.get("oauth_token") + "&oauth_verifier=" + t.verifier);
			return r;
		}
		if (route.equals("POST oauth/access_token")) {
			Token t = tokens.get(p.get("oauth_token"));
			if (t == null || t.access || t.verifier == null || !t.verifier.equals(p.get("oauth_verifier"))) return error(401, 89, "Invalid or expired token.");
			tokens.remove(p.get("oauth_token"));
			Token a = new Token();
			a.access = true;
			return form(put(a), a, "&user_id=" + user.user_id + "&screen_name=" + user.screen_name);
		}
		if (route.equals("POST 1.1/statuses/update.json")) {
			Token t = tokens.get(p.get("oauth_token"));
			if (t == null || !t.access) return error(401, 89, "Invalid or expired token.");
			String text = p.containsKey("status") ? p.get("status") : "";
			if (text.codePointCount(0, text.length()) > 140) return error(403, 186, "Status is over 140 characters.");
			// Ids start at 1001 and rise by one per tweet, unlike Twitter's large time-based ids.
			Tweet tw = new Tweet(++nextId, text, user.screen_name);
			tweets.add(tw);
			SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			// The user object carries only these four fields and the tweet only five, far fewer
			// than Twitter returns.
			Map<String, Object> u = Api.obj("id", user.user_id, "id_str", "" + user.user_id, "screen_name", user.screen_name, "name", user.name);
			return StandInBackend.Reply.json(200, Api.obj("created_at", f.format(System.currentTimeMillis()), "id", tw.id, "id_str", "" + tw.id,
					"text", text, "user", u));
		}
		return error(404, 34, "Sorry, that page does not exist.");
	}

	private String put(Token t) {
		String key = hex(12);
		t.secret = hex(16);
		tokens.put(key, t);
		return key;
	}

	private static StandInBackend.Reply form(String key, Token t, String more) {
		String body = "oauth_token=" + key + "&oauth_token_secret=" + t.secret + more;
		return new StandInBackend.Reply(200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static StandInBackend.Reply error(int status, int code, String message) {
		return StandInBackend.Reply.json(status, Api.obj("errors", Api.list(Api.obj("code", code, "message", message))));
	}

	private static final SecureRandom random = new SecureRandom();

	static String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02x", x));
		return s.toString();
	}
}
