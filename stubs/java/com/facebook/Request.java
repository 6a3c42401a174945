// Stand-in for the Facebook SDK 3.x Request (see Session). It answers the graph requests the app
// makes, for the account its session is open for: GET "me" gives that account as a GraphUser, and a
// POST to "me/feed" is kept (getFeedPosts) and answered with the new post's id; the post needs the
// publish_actions permission. Anything else, or a session that is not open, gives an error.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	/** The parameters of every post made to "me/feed", oldest first. */
	static final List<Bundle> feedPosts = new ArrayList<Bundle>();

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters != null ? parameters : new Bundle();
		this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
		this.callback = callback;
	}

	public static RequestAsyncTask executeMeRequestAsync(Session session, final GraphUserCallback callback) {
		Request me = new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				if (callback != null) {
					callback.onCompleted((GraphUser) response.getGraphObject(), response);
				}
			}
		});
		return new RequestAsyncTask(me).execute();
	}

	/**
	 * For a run or a test: the parameters of every post made to "me/feed" since the account was
	 * set, oldest first.
	 */
	public static List<Bundle> getFeedPosts() {
		return feedPosts;
	}

	void run() {
		Response response = answer();
		if (callback != null) {
			callback.onCompleted(response);
		}
	}

	private Response answer() {
		if (session == null || !session.isOpened()) {
			return new Response(null, new FacebookRequestError("The session is not open"));
		}
		JSONObject user = session.getUser();
		if ("me".equals(graphPath) && httpMethod == HttpMethod.GET) {
			return new Response(new JsonGraphObject(user), null);
		}
		if ("me/feed".equals(graphPath) && httpMethod == HttpMethod.POST) {
			if (!session.getPermissions().contains("publish_actions")) {
				return new Response(null, new FacebookRequestError("Posting needs the publish_actions permission"));
			}
			feedPosts.add(new Bundle(parameters));
			JSONObject post = new JSONObject();
			try {
				post.put("id", user.optString("id") + "_" + feedPosts.size());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			return new Response(new JsonGraphObject(post), null);
		}
		return new Response(null, new FacebookRequestError("Unsupported request: " + httpMethod + " " + graphPath));
	}

	/** A graph object over its JSON, which also reads as a user. */
	private static final class JsonGraphObject implements GraphUser {
		private final JSONObject json;

		JsonGraphObject(JSONObject json) {
			this.json = json;
		}

		@Override
		public JSONObject getInnerJSONObject() {
			return json;
		}

		@Override
		public String getFirstName() {
			return json.optString("first_name", null);
		}

		@Override
		public String getLastName() {
			return json.optString("last_name", null);
		}

		@Override
		public String getBirthday() {
			return json.optString("birthday", null);
		}
	}
}
