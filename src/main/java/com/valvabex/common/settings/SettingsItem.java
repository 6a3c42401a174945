/*
 * A serializable settings entry that can be built directly or from XML attributes. The
 * AttributeSet constructor first finds the type attribute and then parses the value attribute
 * according to that type into stringVal, intVal, fVal or bVal. Resource ids such as the title and
 * a Url value are stored raw and turned into strings only when init is called with a Context.
 * ValueType.from maps attribute text to the enum without regard to case.
 */
package com.valvabex.common.settings;

import android.content.Context;
import android.util.AttributeSet;

import java.io.Serializable;

public class SettingsItem implements Serializable {

	private static final long serialVersionUID = -2437168543969699158L;
	public enum ValueType{
		None,
		String,
		Integer,
		Bool,
		Decimal,
		Url,
		Distance,
		Twitter;
		
		/**
		 * Matching ignores case, so "bool" and "BOOL" both give Bool. Unknown text or null falls
		 * through to None.
		 */
		public static ValueType from(String xmlVal){
			ValueType ret = None;
			if(None.name().equalsIgnoreCase(xmlVal)){
				ret = None;
			}else if(String.name().equalsIgnoreCase(xmlVal)){
				ret = String;
			}else if(Integer.name().equalsIgnoreCase(xmlVal)){
				ret = Integer;
			}else if(Bool.name().equalsIgnoreCase(xmlVal)){
				ret = Bool;
			}else if(Decimal.name().equalsIgnoreCase(xmlVal)){
				ret = Decimal;
			}else if(Url.name().equalsIgnoreCase(xmlVal)){
				ret = Url;
			}else if(Distance.name().equalsIgnoreCase(xmlVal)){
				ret = Distance;
			}else if(Twitter.name().equalsIgnoreCase(xmlVal)){
				ret = Twitter;
			}
			return ret;
		}
	}
	
	private static final String TitleTag="title";
	private static final String IdTag = "id";
	private static final String TypeTag="type";
	private static final String KeyTag="key";
	private static final String ValueTag="value";
	
	public int id;
	public String description = null;
	public String key = null;
	public ValueType type;
	public String stringVal;
	public int intVal;
	public float fVal;
	public boolean bVal;
	
	public Object defVal;
	
	/**
	 * Title string resource id from XML. It is 0 when absent and is resolved into description by
	 * init.
	 */
	public int descId;
	
	public SettingsItem(int id, String description, String key, ValueType type) {
		this.id = id;
		this.description = description;
		this.key = key;
		this.type = type;		
	}
	
	/**
	 * The first loop stops at the first "type" attribute. The second loop fills the other fields.
	 */
	public SettingsItem(AttributeSet attr) {
		
		// the type must be known before the value attribute can be parsed
		for(int i=0; i<attr.getAttributeCount();i++) {
			String attribute = attr.getAttributeName(i);
			if(TypeTag.equals(attribute)) {
				type = ValueType.from(attr.getAttributeValue(i));
				break;
			}
		}
		
		for(int i=0; i<attr.getAttributeCount();i++) {
			String attribute = attr.getAttributeName(i);
			if(IdTag.equals(attribute)) {
				id = attr.getAttributeResourceValue(i, 0);
			}else if(TitleTag.equals(attribute)) {
				descId = attr.getAttributeResourceValue(i, 0);
			}else if(KeyTag.equals(attribute)) {
				key = attr.getAttributeValue(i);				
			}else if(ValueTag.equals(attribute)) {
				switch(type) {
				case None:
					break;
				case String:
				case Twitter:
					stringVal = attr.getAttributeValue(i);
					break;
				case Integer:
					intVal = attr.getAttributeIntValue(i,0);
					break;
				case Distance:
					// The number is the text before the first space, and any "km" in the text sets
					// bVal. For example "25 km" gives intVal 25 and bVal true. "25km" has no
					// space, so substring throws and intVal becomes 0.
					String val = attr.getAttributeValue(i);
					bVal = val.contains("km");
					try{
						intVal = Integer.parseInt(val.substring(0,val.indexOf(' ')));
					}catch(Exception e){
						intVal = 0;
					}
					break;
				case Bool:
					bVal = attr.getAttributeBooleanValue(i, false);
					break;
				case Decimal:
					fVal = attr.getAttributeFloatValue(i, 0.0f);
					break;
				case Url:
					// string resource id, resolved in init()
					intVal = attr.getAttributeResourceValue(i, -1);
					break;
				}					
			}
		}
	}
		
	/**
	 * Description is resolved only when none was given and a title id exists, with a fixed text if
	 * lookup fails.
	 */
	public void init(Context c){
		if((description == null) && (descId != 0)){
			try {
				description = c.getString(descId);
			} catch (Exception e) {
				description = "Settings Menu Error";
			}
		}
		// For Url items intVal holds the string resource id. When it is -1 because no resource was
		// given, the key itself is used as the address.
		if(type == ValueType.Url){
			if(intVal != -1){
				try {
					stringVal = c.getString(intVal);
				} catch (Exception e) {
					stringVal = "www.rewardsapp.example";
				}
			}else{
				stringVal = key;
			}
		}
	}
}
