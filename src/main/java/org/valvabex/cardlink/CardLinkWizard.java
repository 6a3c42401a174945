/*
 * Activity that runs the three-page card-link wizard over one LinkedCard. The card arrives as a
 * serializable intent extra under LinkedCardTag, and getEntity exposes it to the pages. On
 * completion the card is returned with RESULT_OK under the same key. showPage turns a page index
 * into a fragment in the R.id._content container.
 */
package org.valvabex.cardlink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.valvabex.common.activity.WizardActivityBase;

import org.valvabex.PushMessageActivity;
import org.valvabex.R;
import org.valvabex.entities.LinkedCard;

public class CardLinkWizard extends WizardActivityBase<LinkedCard> {

	public static final String LinkedCardTag = "org.valvabex.cardlink.wizard.card";
	public static final int RequestCode = 1122;

	private static final String tag = "CardLinkWiz";
	private static final boolean debug = false;

	private LinkedCard item = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		titleUseCustomFont(false);
		setBarTitle(R.string.linked_card_activity_title);
		setContentView(R.layout.generic_fragment_activity);

		// item is null if the launching intent has no extra under this key.
		item = (LinkedCard) getIntent().getSerializableExtra(LinkedCardTag);

		// pageIndex starts at -1 so that, if nextPage advances it by one, the first page shown is
		// index 0, the number page.
		pageIndex = -1;
		nextPage();
	}

	@Override
	protected void wizardDone() {
		Intent intent = new Intent();
		intent.putExtra(LinkedCardTag, item);

		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected int getPageCount() {
		// Must match the cases in showPage: 0 is the number page, 1 is CardLinkExprPage and 2 is
		// the name page.
		return 3;
	}

	@Override
	protected void showPushActivity(Bundle extras) {

		Intent intent = new Intent(this, PushMessageActivity.class);
		intent.putExtras(extras);

		startActivity(intent);
	}

	@Override
	protected String getPushBroadcastKey() {
		return getString(R.string.push_broadcast_key);
	}

	@Override
	protected void showPage(int index) {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		Fragment page = null;
		
		// Any index outside 0 to 2 leaves page null, so no transaction is committed.
		switch(index){
		case 0:
			page = new CardLinkNumberPage();
			break;
		case 1:
			page = new CardLinkExprPage();
			break;
		case 2:
			page = new CardLinkNamePage();
			break;
		}

		if(page != null){
			// The first page is added into the empty container; later pages replace it, always
			// under the tag "page".
			if(fm.findFragmentById(R.id._content) == null){
				ft.add(R.id._content, page, "page");
			}else{
				ft.replace(R.id._content, page, "page");
			}

			ft.commit();
		}
	}

	@Override
	public LinkedCard getEntity() {
		return item;
	}
}
