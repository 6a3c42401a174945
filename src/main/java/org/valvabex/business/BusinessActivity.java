/*
 * Shows one retailer's screen as three action-bar tabs: a reward bank, a home view and a reward
 * store. onCreate reads the Retailer from the intent extras, puts its names in the action bar and
 * builds the tabs. The tab listener creates each fragment the first time its tab is picked, keeps
 * it in a field and swaps it into business_content. The info menu item opens BusinessInfoActivity
 * with the same Retailer.
 */
package org.valvabex.business;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.valvabex.common.entities.Retailer;
import com.valvabex.common.repository.LocationRepository;

import org.valvabex.ActivityBase;
import org.valvabex.R;

public class BusinessActivity extends ActivityBase
{
	/**
	 * Extra key under which callers pass the Retailer; onCreate reads it with getSerializable, so
	 * the value must be a Retailer.
	 */
	public static final String RetailerTag = "org.valvabex.business.retailer"; 
	private static final String tag = "BusinessActivity";
	
	// data
	public Retailer retailer = null;
	// fragments
	private BusinessRewardBank rewardBank = null;
	private Home home = null;
	private BusinessRewardStore rewardStore = null;
	
	/**
	 * Shared by all three tabs, so it tells them apart only by position: 0 is the reward bank, 1
	 * is Home and 2 is the store.
	 */
	private ActionBar.TabListener myTabListener = new ActionBar.TabListener()
	{
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
        {
        	Fragment fragment = null;
        	switch (tab.getPosition()) 
        	{
        	case 0:
        		// Each fragment is built only once and then reused, so leaving a tab and coming
        		// back shows the same instance.
        		if (rewardBank == null)
        			rewardBank = BusinessRewardBank.newInstanceForRetailer(getRetailerId());
        		fragment = rewardBank;
        		break;
        	case 1:
        		if (home  == null)
        			home = new Home();
        		fragment = home;
        		break;
        	case 2:
        		if (rewardStore == null)
        			rewardStore = BusinessRewardStore.newInstanceForRetailer(getRetailerId(), -1);
        		fragment = rewardStore;
        		break;
        	}
        	
            // The fragment is swapped in through the transaction the action bar supplies, with no
            // tag, so the tabs add nothing to the back stack.
            ft.replace(R.id.business_content, fragment, null);
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
        {}
        
        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
        {}
    };
	
    /** Called when the activity is first created. */
   @Override
   protected void onCreate(Bundle savedInstanceState) 
   {
      super.onCreate(savedInstanceState);
      Log.i(tag, "onCreat called");
      setContentView(R.layout.business_activity);
      
      Bundle extras = getIntent().getExtras();
      if (extras != null)
      {
    	  // A missing or absent extra leaves retailer null; the title stays unchanged but the tabs
    	  // are still built.
    	  retailer = (Retailer)extras.getSerializable(RetailerTag);
      }
      
      if (retailer != null)
      {
          getSupportActionBar().setTitle(retailer.name);
          getSupportActionBar().setSubtitle(retailer.secondary_name);
      }
      
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);

      addTabs();
   }
   
   private void addTabs()
   {
        ActionBar actionBar = getSupportActionBar();
        // Tabs are added with their selected flag false so none is shown while they are being
        // built. Selecting the middle tab at the end runs onTabSelected(position 1), which makes
        // Home the first screen.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
                
        ActionBar.Tab rewards = actionBar.newTab();
        rewards.setText(R.string.rewards_tab_label);
        rewards.setTabListener(myTabListener);
        actionBar.addTab(rewards, 0, false);
        
        ActionBar.Tab points = actionBar.newTab();
        points.setText(R.string.points_tab_label);
        points.setTabListener(myTabListener);
        actionBar.addTab(points, 1, false);
        
        ActionBar.Tab store = actionBar.newTab();
        store.setText(R.string.store_tab_label);
        store.setTabListener(myTabListener);
        actionBar.addTab(store, 2, false);
        
        // The middle tab is labelled with the points string, but position 1 shows the Home
        // fragment.
        actionBar.selectTab(points);
   }
   
   @Override
   protected void onResume()
   {
	   super.onResume();
       
       registerPushReceiver();
       
	   // Location updates are resumed on every return to this screen, not only on first creation.
	   LocationRepository.get().resumeUpdates();	   
   }
   
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
	   Log.i(tag, "onCreateOptionMenu called");
	   MenuInflater inflater = getSupportMenuInflater();
	   inflater.inflate(R.menu.business_menu, menu);
	   return true;
   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu) 
   {
       // The log text repeats the one in onCreateOptionsMenu.
       Log.i(tag, "onCreateOptionMenu called");
       return super.onPrepareOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) 
   {

       switch (item.getItemId()) 
       {
       case android.R.id.home:
			// After the up or back action runs, the switch falls through to the base class as
			// well.
			onBackPressed(); // can be a back or up
			break;
       case R.id.action_business_info:
	    	showBusinessInfo();
	    	break;
       default:
       }
       
       // Returned for every item, so the base class also sees items already handled above.
       return super.onOptionsItemSelected(item);
   }

	private void showBusinessInfo()
	{	
		Intent i = new Intent(this, BusinessInfoActivity.class);
		// Passes the Retailer object itself. BusinessInfoActivity finishes at once if it gets null
		// here.
		i.putExtra(BusinessInfoActivity.RetailerTag, retailer);
		startActivityForResult(i, 0);		
	}

	public int getRetailerId()
	{
		// 0 stands for "no retailer" and is what the tab fragments receive if the intent had none.
		return retailer != null ? retailer.retailer_id : 0;
	}

}
