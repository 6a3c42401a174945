// Stand-in for the Facebook SDK 3.x GraphObject (see com.facebook.Session): a graph answer over its
// JSON.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
	JSONObject getInnerJSONObject();
}
