/*
 * Holds a share code and its numeric share type from a Gson reply.
 */
package org.valvabex.entities;

import com.google.gson.annotations.SerializedName;
import com.valvabex.common.entities.ShareType;

public class ShareRetailerResult {

	@SerializedName("code")
	private String code;
	
	@SerializedName("share_type")
	private int type;
	
	private ShareType shareType = null;
	
	public ShareRetailerResult(String code){
		this.code = code;
	}
	
	public String getShareCode(){
		return this.code;
	}
	
	/**
	 * Converts the raw type with ShareType.from on the first call and keeps the result in
	 * shareType.
	 */
	public ShareType getType(){
		if(this.shareType == null){
			this.shareType = ShareType.from(type);
		}
		return this.shareType;
	}
	
}
