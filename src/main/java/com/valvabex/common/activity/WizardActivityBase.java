/*
 * Steps through numbered pages. pageIndex starts at -1, and nextPage or prevPage moves it by one,
 * then shows that page, calls wizardDone after the last page, or finishes with RESULT_CANCELED
 * below page 0. A first nextPage call is needed to show page 0.
 */
package com.valvabex.common.activity;

import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;

public abstract class WizardActivityBase<T> extends LTActivityBase
{
    private static final boolean debug = false;
    @SuppressWarnings("unused")
    private static final String tag = "WizardBase";
    
    /**
     * Ranges from -1, before the first page, up to getPageCount(), reached when wizardDone is
     * called.
     */
    protected int pageIndex = -1;
    
    abstract protected void showPage(int pageIndex);
    abstract protected int getPageCount();
    abstract protected void wizardDone();
    
    abstract public T getEntity();
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //Start before the first page
        pageIndex = -1;
    }
    
    /**
     * Example with 3 pages: from index 2, the index becomes 3, equals the count, and wizardDone
     * runs instead of showPage.
     */
    public void nextPage()
    {
        pageIndex++;
        
        if(pageIndex == getPageCount())
        {
            wizardDone();
            
        } else
            showPage(pageIndex);
    }
        
    public void prevPage()
    {
        pageIndex--;
        
        if(pageIndex < 0)
        {
            setResult(RESULT_CANCELED);
            finish();
        } else
            showPage(pageIndex);
    }
    
    /**
     * Both branches call prevPage, which on page 0 goes to -1 and cancels the wizard.
     */
    @Override
    public void onBackPressed()
    {
        if(pageIndex > 0)
        {
            prevPage();
            
        } else
            //Cancel will be handled by prevPage
            prevPage();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The home icon steps back a page, or cancels on page 0, before super is also
                // called.
                prevPage();
                break;
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Only true at index getPageCount() - 1, so it is false before the first page.
     */
    public boolean isOnLastPage()
    {
        return pageIndex == getPageCount() - 1;
    }
}
