/*
 * Hosts the linked-card screens in its child FragmentManager, all in the _cardlink_content
 * container. The list is added first, and a detail fragment is added on top with a back-stack
 * entry; both showListScreen and onBackPressed return to the list by popping that entry. New cards
 * come from the CardLinkWizard activity, whose result is sent to CardLinkRepository.create before
 * the list reloads. Removing a card runs in steps: a detail calls confirmRemove to show a yes/no
 * dialog, the yes answer reaches CardLinkDetail, that calls removeCard, and deleteClient then
 * returns to the list and reloads it.
 */
package org.valvabex.cardlink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvabex.common.client.SimpleAsyncClient;
import com.valvabex.common.fragment.ValvabexFragment;

import org.valvabex.R;
import org.valvabex.entities.LinkedCard;
import org.valvabex.entities.LinkedCardCreateResult;
import org.valvabex.entities.LinkedCardDeleteResult;
import org.valvabex.repository.CardLinkRepository;

public class CardLink extends ValvabexFragment {
    
    private static final String tag = "CardLink";
    private static final boolean debug = false;

    /**
     * Created lazily by showListScreen and kept so later calls can reload or flag it; null until
     * the list is first shown.
     */
    private CardLinkList list;

    /**
     * Runs after a delete finishes: it pops the detail screen that started the removal, then
     * reloads the list.
     */
    private SimpleAsyncClient<LinkedCardDeleteResult> deleteClient = new SimpleAsyncClient<LinkedCardDeleteResult>(this) {

        @Override
        public void done(final LinkedCardDeleteResult t) {
            showListScreen();
            list.loadData();
        }};

    @Override
    public void onCreate(final Bundle b)
    {
        super.onCreate(b);
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
    	this.rootView = inflater.inflate( R.layout.card_link, container, false );
    	        
        return rootView;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
                
        wantsBackPress();
        
        // Only the first resume adds the list; later resumes find it set and leave the child
        // fragments as they are.
        if(this.list == null)
        {
            showListScreen();
        }
    }

    @Override
	public String getScreenSubtitle() {
		return this.getString(R.string.card_link_title);
	}
    
    /**
     * With a detail on the child back stack, pops one entry to reveal the list below it; with an
     * empty stack, adds the list. popBackStack is asynchronous, so the detail goes away after this
     * returns.
     */
    public void showListScreen() {
        
        FragmentManager fm = this.getChildFragmentManager();
        if(fm.getBackStackEntryCount() > 0)
        {
            fm.popBackStack();
        }
        else
        {
	        if(this.list == null)
	            this.list = new CardLinkList();
	        fm.beginTransaction()
	            .add(R.id._cardlink_content, this.list, "cardlink_list")
	            .commit();
        }
    }
    
    /**
     * add rather than replace keeps the list underneath, and the cardlink_detail back-stack entry
     * is what showListScreen and onBackPressed pop.
     */
    public void showDetailScreen(final LinkedCard lc) {
        
        FragmentManager fm = this.getChildFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id._cardlink_content, 
                CardLinkDetail.newInstance(lc,false), "cardlink_detail");
        ft.addToBackStack("cardlink_detail");
        
        ft.commit();
    }
    
    /**
     * The result comes back to onActivityResult below, which matches it by
     * CardLinkWizard.RequestCode.
     */
    public void showWizard(final LinkedCard lc)
    {
        Intent i = new Intent(this.getParent(), CardLinkWizard.class);
        i.putExtra(CardLinkWizard.LinkedCardTag, lc);
        // The card goes out and comes back under the same extra key.
        this.startActivityForResult(i, CardLinkWizard.RequestCode);
    }

	/**
	 * The dialog carries CardLinkDetail.ConfirmRemove as its operation code, the value
	 * CardLinkDetail.yesDialogClick checks before calling removeCard.
	 */
	public void confirmRemove() {
        // show a confirmation before removing the card
        this.getParent()
            .showYesNoMsg(R.string.remove_card_title, 
                    R.string.remove_card_msg, 
                    android.R.string.yes, 
                    android.R.string.no, 
                    CardLinkDetail.ConfirmRemove);

	}
        
    public void refreshList()
    {
        // Only flags the list for refresh, and does nothing if the list has not been created yet.
        if(this.list != null)
            this.list.setNeedsRefresh(true);
    }
    
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        Log.i(tag,"OnActivityResult called with req: "+requestCode+" res: "+resultCode+" data: "+data);
        if(requestCode == CardLinkWizard.RequestCode)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                // On RESULT_OK the wizard's Intent must carry the card under LinkedCardTag; a null
                // data Intent would throw here.
                LinkedCard lc = (LinkedCard)data.getSerializableExtra(CardLinkWizard.LinkedCardTag);
                this.showProgressDialog("save_linked_card");
                CardLinkRepository.get(this.getParent()).create(this.getParent(),
                        lc, new SimpleAsyncClient<LinkedCardCreateResult>(this) {

                            @Override
                            public void done(final LinkedCardCreateResult t) {
                                if(list != null) list.loadData();
                            }
                        });
            }
        }
    }

    /*
     * Need to be able to pass on back press to child views
     * via reverse delegation 
     */
    @Override
    public boolean onBackPressed() {
        // Returns true when a child entry was popped. When only the list is showing, it returns
        // false and leaves the back press to the host.
        boolean ret = false;
        FragmentManager fm = this.getChildFragmentManager();
        if(fm.getBackStackEntryCount() > 0)
        {
            fm.popBackStack();
            ret = true;
        }
        return ret;
    }

	/**
	 * Posts the delete to run 200 ms later on a Handler bound to the calling thread's Looper; it
	 * then shows a progress dialog and hands the result to deleteClient.
	 */
	public void removeCard(final LinkedCard lc) {
	    
        (new Handler()).postDelayed(new Runnable() {
            
            @Override
            public void run() {
                CardLink.this.showProgressDialog("card_link");
                CardLinkRepository.get(CardLink.this.getParent()).delete(
                        CardLink.this.getActivity(), lc, CardLink.this.deleteClient);                
            }
        }, 200);

	}
 
}
