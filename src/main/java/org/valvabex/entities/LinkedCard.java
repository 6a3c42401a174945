/*
 * Holds a linked payment card: the server's card id, an "info" string and the separate card
 * fields. Each setter stores its field and then rebuilds info as
 * last4:expMonth:expYear:FIRSTNAME:LASTNAME. parseInfo replaces info with the output of
 * Utils.ccDecrypt and splits it back into those five fields. Middle name, CVV, first4 and second2
 * are stored but never written into info.
 */
package org.valvabex.entities;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.valvabex.utils.Utils;

public class LinkedCard implements Serializable {
	private static final long serialVersionUID = -6765717798275008504L;
	private static final boolean debug = false;
	private static final String tag = "LinkedCard";
	
	@SerializedName("card_id")
	private int id;
	@SerializedName("card_info")
	private String info;
	private String last4;
	private String firstName;
	private String middleName;
	private String lastName;
	private String expMonth;
	private String expYear;
	private String cvv;
	private String first4;
	private String second2;
	
	/**
	 * Card Info *encoded* string has the following format:
	 * last4:expmonth:expyear:firstname:lastname
	 */
	public LinkedCard() {
		
	}
	
	public int getId() {
		return id;
	}
	
	public String getFirstName() {
		return firstName;
	}
	
	public void setFirstName(String txt) {
		firstName = txt;
		updateInfo();
	}
	
	public String getLastName() {
		return lastName;
	}
	
	public void setLastName(String txt) {
		lastName = txt;
		updateInfo();
	}
	
	public String getMI() {
		return middleName;
	}
	
	public void setMI(String txt) {
		middleName = txt;
		updateInfo();
	}
	
	public String getExpirationMonth() {
		return expMonth;
	}
	
	public void setExpirationMonth(String txt) {
		expMonth = txt;
		updateInfo();
	}

	public String getExpirationYear() {
		return expYear;
	}
	
	public void setExpirationYear(String txt) {
		expYear = txt;
		updateInfo();
	}
	
	public String getCVV() {
		return cvv;
	}
	
	public void setCVV(String txt) {
		cvv = txt;
		updateInfo();
	}
	
	public String getFirst4() {
		return first4;
	}
	
	public void setFirt4(String txt) {
		first4 = txt;
		updateInfo();
	}
	
	public String getSecond2() {
		return second2;
	}
	
	public void setSecond2(String txt) {
		second2 = txt;
		updateInfo();
	}
	
	public void setLast4(String txt) {
		last4 = txt;
		updateInfo();
	}
	
	public String getLast4() {
		return last4;
	}
	
	public boolean parseInfo(Context ctx) {
		info = Utils.ccDecrypt(ctx, info);
		// Example: "1234:07:29:X:Y" sets last4 "1234", month "07", year "29", first name "X" and
		// last name "Y". Any parts past the fifth are ignored. String.split drops trailing empty
		// parts, so a blank last name leaves lastName unchanged. info now holds the decrypted
		// text, and the method always returns true.
		String[] lst = info.split(":");
		for(int i=0; i< lst.length; i++) {
			String val = lst[i];
			switch(i) {
            case 0:
                last4 = val;
                break;
				case 1:
					expMonth = val;
					break;
				case 2:
					expYear = val;
					break;
				case 3:
					firstName = val;
					break;
				case 4:
					lastName = val;
					break;
			}
		}
		return true;
	}
	
	/**
	 * Null fields become empty strings, and both names are upper-cased. Example: only last4 "1234"
	 * set gives "1234::::". The method always returns true.
	 */
	private boolean updateInfo() {
		info = String.format("%s:%s:%s:%s:%s", 
						last4 == null ? "" : last4,
						expMonth == null ? "" : expMonth,
						expYear == null ? "" : expYear,
						firstName == null ? "" : firstName.toUpperCase(),
						lastName == null ? "" : lastName.toUpperCase()
					);
		return true;
	}
	
	/**
	 * Access encoded/encrypted info. To get card fields use parseInfo and get<Field> methods.
	 */
	public String getInfo() {
		// When info never came from JSON or a setter, it is built from the current fields before
		// being returned.
		if(info == null) updateInfo();
		return info;
	}
}
