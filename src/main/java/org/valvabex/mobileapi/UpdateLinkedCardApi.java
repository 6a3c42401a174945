/*
 * Sends a POST that updates a stored linked card and parses the JSON reply into a
 * LinkedCardUpdateResult. The constructor keeps the card and the application context. When the
 * body is built, the card info is passed through Utils.ccEncrypt with that context, and the card
 * id is sent as text.
 */
package org.valvabex.mobileapi;

import android.content.Context;

import com.google.gson.Gson;
import com.valvabex.common.webapi.BaseApiUrl;
import com.valvabex.common.webapi.MobileApiTask;

import org.valvabex.entities.LinkedCard;
import org.valvabex.entities.LinkedCardUpdateResult;
import org.valvabex.utils.Utils;

public class UpdateLinkedCardApi extends MobileApiTask<LinkedCardUpdateResult> {

	private static final String IdTag = "card_id";
	private static final String InfoTag = "card_info";
	
	private Context c;
	private LinkedCard lc;
	
	public UpdateLinkedCardApi(Context context, LinkedCard lc) {
		super(ApiUrl.getInstance().updateLinkedCardApi());
		this.lc = lc;
		// Keeps the application context rather than the caller's, so this task holds no reference
		// to a short-lived screen.
		c = context.getApplicationContext();
	}

	@Override
	protected BaseApiUrl.MessageBodyEncoder getEntityParamsEncoder() {
		// The card info is read from lc only when the body is built, so edits made to the card
		// after construction are still sent.
		return super
			.getEntityParamsEncoder(true)
			.addParams(InfoTag, Utils.ccEncrypt(c, lc.getInfo()))
			.addParams(IdTag, Integer.toString(lc.getId()));
	}

	@Override
	public String method() {
		return "POST";
	}

	@Override
	public LinkedCardUpdateResult getResult() {
		return new Gson().fromJson(getResponseString(), LinkedCardUpdateResult.class);
	}
}
