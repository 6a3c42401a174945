// Stand-in for the Facebook SDK 3.x GraphUser (see com.facebook.Session): the signed-in account as a
// graph object. A getter gives null for a field the account lacks.
package com.facebook.model;

public interface GraphUser extends GraphObject {
	String getFirstName();

	String getLastName();

	String getBirthday();
}
