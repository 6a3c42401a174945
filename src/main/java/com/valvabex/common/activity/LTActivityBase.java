/*
 * Shows error, message, yes/no and progress dialogs as fragments and passes their button clicks to
 * registered callbacks. It also lets registered fragments take the back key first, styles the
 * action bar title with a themed font, and hands push broadcasts to subclasses. One flag gates
 * every dialog request. onResume sets it, while onSaveInstanceState and onDestroy clear it, so
 * requests made outside that window are silently dropped rather than queued. Progress state lives
 * in a flag plus a reference to the last progress dialog shown, and clearProgressDialog resets
 * both together. The push receiver is registered only on request and is unregistered on every
 * pause.
 */
package com.valvabex.common.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.valvabex.common.R;
import com.valvabex.common.fragment.ErrorDialog;
import com.valvabex.common.fragment.ValvabexDialogFragment;
import com.valvabex.common.fragment.MessageDialog;
import com.valvabex.common.fragment.ProgressDialog;
import com.valvabex.common.fragment.YesNoDialog;
import com.valvabex.common.interfaces.ErrorDialogCallback;
import com.valvabex.common.interfaces.FragmentBackListener;
import com.valvabex.common.interfaces.MessageDialogCallback;
import com.valvabex.common.interfaces.YesNoDialogCallback;
import com.valvabex.common.repository.AuthRepo;
import com.valvabex.common.repository.BaseAppSettingsRepository;
import com.valvabex.common.util.BaseUtils;
import com.valvabex.common.util.CustomTypefaceSpan;
import com.valvabex.common.webapi.ApiError;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public abstract class LTActivityBase extends SherlockFragmentActivity implements ImageLoadingListener,
                                                                          MessageDialogCallback, ErrorDialogCallback, YesNoDialogCallback
{
    /**
     * Severity codes passed through the error dialog. On a click, Error only notifies callbacks,
     * while Fatal notifies them and then finishes the activity.
     */
    public static final int Error = 1;
    public static final int Fatal = 2;
    
    /**
     * A compile-time constant set to true, so every lifecycle, dialog and registration step is
     * logged under the tag below.
     */
    private static final boolean debugBase = true;
    
    private static final String tag = "LTActivityBase";

    /**
     * Used both as the fragment tag of the progress dialog and as the name of its back stack
     * entry.
     */
    private static final String ProgressTag = "progress";
    
    /**
     * Consulted in registration order, and the first listener that returns true consumes the back
     * key.
     */
    private List<FragmentBackListener> fragmentBackListeners;

    /**
     * When set, every image that finishes loading with this activity as listener becomes this
     * view's background. When null, loaded images are ignored here.
     */
    protected View setBackgroundOf;

    protected long lastDialogOperation = 0;
    
    /**
     * Each list holds a callback at most once, since the register methods check contains, and
     * therefore equals, before adding.
     */
    private List<MessageDialogCallback> msgCallbacks;
    private List<YesNoDialogCallback> yesNoCallbacks;
    private List<ErrorDialogCallback> errorCallbacks;
    
    /**
     * A null or empty value makes setBarTitle fall back to bold system text.
     */
    private String customTitleFont;
    
    /**
     * Starts disabled, so dialogs requested before the first onResume are dropped.
     */
    private boolean messagesDisabled = true;
    private boolean isPaused = true;
    /**
     * While true, further progress requests are ignored, even with a different title or message.
     */
    private boolean showingProgress;
    /** The progress dialog this instance last showed, until cleared; its show commits later. */
    private DialogFragment progressDialog;
    
    /**
     * Registration needs both fields to be clear and unregistration needs both to be set, so
     * repeated calls in either direction do nothing.
     */
    private boolean pushReceiverRegistered;
    private PushReceiver pushReceiver;
    
    /**
     * The action string matched by the receiver's IntentFilter. It is read each time
     * registerPushReceiver actually registers.
     */
    protected abstract String getPushBroadcastKey();
    /**
     * Called from the receiver with the broadcast's extras, which may be null if the intent
     * carried none.
     */
    protected abstract void showPushActivity(Bundle extras);
    
    /**
     * The four title and message getters read theme attributes, so each theme, or a subclass
     * override, supplies its own text.
     */
    protected String getProgressTitle()
    {
        return BaseUtils.getThemeString(this, R.attr.custom_progress_title);
    }
    
    protected String getApiErrorTitle()
    {
        return BaseUtils.getThemeString(this, R.attr.api_error_title);
    }

    protected String getSysErrorTitle()
    {
        return BaseUtils.getThemeString(this, R.attr.system_error_title);
    }

    protected String getSysErrorMsg()
    {
        return BaseUtils.getThemeString(this, R.attr.system_error_msg);
    }
    
    /**
     * The lists are created at construction, so callbacks and listeners can be registered at any
     * point in the activity's life.
     */
    public LTActivityBase()
    {
        fragmentBackListeners = new ArrayList<FragmentBackListener>();
        msgCallbacks = new ArrayList<MessageDialogCallback>();
        yesNoCallbacks = new ArrayList<YesNoDialogCallback>();
        errorCallbacks = new ArrayList<ErrorDialogCallback>();
        
        showingProgress = false;
        pushReceiverRegistered = false;
        pushReceiver = null;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Read from the theme on every creation, so a titleUseCustomFont(false) choice does not
        // survive the activity being recreated.
        customTitleFont = BaseUtils.getThemeString(this, R.attr.app_logo_font);

        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        if(debugBase)
            Log.i(tag, "onSaveInstanceState called");
        super.onSaveInstanceState(outState);
        // Disabled after the state is saved, because from here until the next onResume any dialog
        // request is dropped instead of committing into a saved state.
        disableMessages();
    }

    @Override
    protected void onPause()
    {
        if(debugBase)
            Log.i(tag, "onPause called");
        // Nothing re-registers the receiver on resume, so a subclass must call
        // registerPushReceiver again to keep getting pushes.
        unregisterPushReceiver();
        isPaused = true;
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        if(debugBase)
            Log.i(tag, "onResume called");
        // Enabled before super.onResume, so fragments resumed by it may already show dialogs.
        enableMessages();
        isPaused = false;
        super.onResume();
    }
    
    @Override
    protected void onDestroy()
    {
        if(debugBase)
            Log.i(tag, "onDestroy called");
        disableMessages();
        super.onDestroy();
    }
        
    @Override
    public void onBackPressed()
    {
        if(debugBase)
            Log.i(tag, "onBackPressed called");
        // Stops at the first listener that handles the key, so listeners after it are not asked.
        if(fragmentBackListeners.size() > 0)
        {
            for(FragmentBackListener f : fragmentBackListeners)
            {
                if(debugBase)
                    Log.i(tag, "calling onBackPressed for " + f);
                if(f.onBackPressed())
                {
                    if(debugBase)
                        Log.i(tag, "fragment listener returned true. not calling super");
                    return;
                }
            }
        }
        
        super.onBackPressed();
    }

    /**
     * Only affects later setBarTitle calls. The title already shown keeps its styling.
     */
    protected void titleUseCustomFont(boolean b)
    {
    	customTitleFont = b ? BaseUtils.getThemeString(this, R.attr.app_logo_font) : null;
    }
    
    /**
     * Example: with a theme font, the whole title gets that typeface at 35 px. Without one, it is
     * bold at 30 px. AbsoluteSizeSpan(int) is in pixels, not dp.
     */
    protected final void setBarTitle(String title)
    {
    	SpannableString s = new SpannableString(title);

    	int size;
    	if (!TextUtils.isEmpty(customTitleFont))
    	{
        	s.setSpan(new CustomTypefaceSpan(this, customTitleFont), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	size = 35;
        }
        	else
        {
        	s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	size = 30;
        }
    	s.setSpan(new AbsoluteSizeSpan(size), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	
        getSupportActionBar().setTitle(s);
    }
    
    protected final void setBarTitle(int resId)
    {
        setBarTitle(getString(resId));
    }

    public final AuthRepo getAuthRepo()
    {
        return AuthRepo.get();
    }
    
    protected final BaseAppSettingsRepository getAppSettings()
    {
        return BaseAppSettingsRepository.get();
    }

    protected final String getAppDeviceId()
    {
        return getAppSettings().getDeviceId();
    }
    
    protected final String getPushId()
    {
        return getAppSettings().getPushId();
    }

    /**
     * messagesDisabled is the single gate checked by slideDialogFragment and all four private
     * _show methods.
     */
    protected final void enableMessages()
    {
        if(debugBase)
           Log.i(tag, "Messages are enabled.");
        messagesDisabled = false;
    }
    
    protected final void disableMessages()
    {
        if(debugBase)
            Log.i(tag, "Messages are disabled.");
        messagesDisabled = true;
    }

    /**
     * Public so fragments and other collaborators can check whether a dialog would actually
     * appear.
     */
    public final boolean messagesEnabled()
    {
        return !messagesDisabled;
    }
    
    protected boolean homeButtonClicked()
    {
        return true;
    }
    
    /**
     * Adds the dialog only if no fragment already holds this tag and messages are enabled. It is
     * not put on the back stack, and it uses a plain commit. unslideDialogFragment removes it
     * again by the same tag.
     */
    public void slideDialogFragment(String tag, DialogFragment df)
    {
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
        if(prev == null && messagesEnabled())
        {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(df, tag);
            ft.commit();
        }
    }

    /**
     * Does nothing if no fragment holds the tag.
     */
    public void unslideDialogFragment(String tag)
    {
        Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
        if (f != null) // safety check
        {
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            ft.remove(f);
            ft.commit();
        }
    }

    /**
     * Pops the top back stack entry, which for dialogs shown by the _show methods is their
     * "dialog" entry, then dismisses the fragment without failing on saved state.
     */
    public void closeCustomDialog(ValvabexDialogFragment dialog)
    {
        getSupportFragmentManager().popBackStack();
        dialog.dismissAllowingStateLoss();
    }

    public void showErrorMsg(int titleId, int msgId, int severity, int operation)
    {
        _showErrorDialog(getString(titleId), getString(msgId), severity, operation);
    }

    public void showErrorMsg(int titleId, String msg, int severity, int operation)
    {
        _showErrorDialog(getString(titleId), msg, severity, operation);
    }

    public void showErrorMsg(String title, String msg, int severity, int operation)
    {
        _showErrorDialog(title, msg, severity, operation);
    }
    
    /**
     * The error, message and yes/no dialogs all share the tag and back stack name "dialog" and
     * skip any existing-tag check, so several can stack up. Because they are not cancelable, only
     * a button closes them and triggers the click callback.
     */
    private void _showErrorDialog(String title, String msg, int severity, int operation)
    {
        if(messagesEnabled())
        {
            DialogFragment newFragment = ErrorDialog.newInstance(title, msg, severity, operation);
            newFragment.setCancelable(false);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            
            // Add the fragment to the activity, pushing this transaction to
            // on to the back stack.
            ft.add(newFragment, "dialog");
            ft.addToBackStack("dialog");
            
            // Commit the transaction.
            ft.commitAllowingStateLoss();
        }
    }
    
    /**
     * The operation is the caller's code, returned unchanged. Callbacks run before a Fatal
     * severity finishes the activity.
     */
    @Override
    public void errorDialogClick(int severity, int operation)
    {
        if(errorCallbacks.size() > 0)
        {
            for(ErrorDialogCallback c : errorCallbacks)
                c.errorDialogClick(severity, operation);
        }
        
        if(severity == Fatal)
            finish();
    }
    
    public void showMsg(int titleId, int msgId, int operation)
    {
        _showMsgDialog(getString(titleId), getString(msgId), operation);
    }

    public void showMsg(int titleId, String msg, int operation)
    {
        _showMsgDialog(getString(titleId), msg, operation);
    }

    public void showMsg(String title, String msg, int operation)
    {
        _showMsgDialog(title, msg, operation);
    }
    
    /**
     * Follows the same add-to-back-stack and commitAllowingStateLoss pattern as the error dialog,
     * minus the severity.
     */
    private void _showMsgDialog(String title, String msg, int operation)
    {
        if(messagesEnabled())
        {
            DialogFragment newFragment = MessageDialog.newInstance(title, msg, operation);
            newFragment.setCancelable(false);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            
            // Add the fragment to the activity, pushing this transaction to
            // on to the back stack.
            ft.add(newFragment, "dialog");
            ft.addToBackStack("dialog");
            
            // Commit the transaction.
            ft.commitAllowingStateLoss();
        }
    }
    
    /**
     * Every registered callback receives every click, so each callback must filter by the
     * operation code it passed to showMsg.
     */
    @Override
    public void msgDialogClick(int operation)
    {
        if(msgCallbacks.size() > 0)
        {
            for(MessageDialogCallback c : msgCallbacks)
                c.msgDialogClick(operation);
        }

    }

    public void showYesNoMsg(int titleId, int msgId, int yesBtn, int noBtn, int operation)
    {
        _showYesNoMsgDialog(getString(titleId), getString(msgId), getString(yesBtn), getString(noBtn), operation);
    }

    public void showYesNoMsg(int titleId, String msg, int yesBtn, int noBtn, int operation)
    {
        _showYesNoMsgDialog(getString(titleId), msg, getString(yesBtn), getString(noBtn), operation);
    }
    
    public void showYesNoMsg(String title, String msg, int yesBtn, int noBtn, int operation)
    {
        _showYesNoMsgDialog(title, msg, getString(yesBtn), getString(noBtn), operation);
    }
    
    /**
     * Passing null labels makes _showYesNoMsgDialog fall back to the platform's yes and no
     * strings.
     */
    public void showYesNoMsg(String title, String msg, int operation)
    {
        _showYesNoMsgDialog(title, msg, null, null, operation);
    }

    private void _showYesNoMsgDialog(String title, String msg, String yesBtn, String noBtn, int operation)
    {
        if(messagesEnabled())
        {
            DialogFragment newFragment = YesNoDialog.newInstance(title, msg, yesBtn == null ? getString(android.R.string.yes) : yesBtn, noBtn == null ? getString(android.R.string.no) : noBtn, operation);
            newFragment.setCancelable(false);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            
            // Add the fragment to the activity, pushing this transaction to
            // on to the back stack.
            ft.add(newFragment, "dialog");
            ft.addToBackStack("dialog");

            // Commit the transaction.
            ft.commitAllowingStateLoss();
        }
    }
    
    /**
     * Like msgDialogClick, both yes and no are broadcast to all yes/no callbacks, with the
     * operation code telling them apart.
     */
    @Override
    public void yesDialogClick(int operation)
    {
        if(yesNoCallbacks.size() > 0)
        {
            for(YesNoDialogCallback c : yesNoCallbacks)
                c.yesDialogClick(operation);
        }

    }

    @Override
    public void noDialogClick(int operation)
    {
        if(yesNoCallbacks.size() > 0)
        {
            for(YesNoDialogCallback c : yesNoCallbacks)
                c.noDialogClick(operation);
        }
    }
    
    /**
     * Reports the flag, not the fragment, so it is true from the show request until
     * clearProgressDialog, even while the show transaction is still pending.
     */
    public boolean isProgressShowing()
    {
        return showingProgress;
    }

    public void showProgressDialog(int titleId, int msgId)
    {
        _showProgressDialog(getString(titleId), getString(msgId));
    }

    public void showProgressDialog(int titleId, String msg)
    {
        _showProgressDialog(getString(titleId), msg);
    }

    public void showProgressDialog(String title, String msg)
    {
        _showProgressDialog(title, msg);
    }
    
    /**
     * The tag argument is only logged. The dialog gets the theme's progress title and an empty
     * message.
     */
    public void showProgressDialog(String tag)
    {
        if(debugBase)
            Log.i(tag, "showProgressDialog called woth tag: " + tag);
        _showProgressDialog(getProgressTitle(), "");
    }
    
    private void _showProgressDialog(String title, String msg)
    {
        // Both a disabled gate and an active progress flag drop the request.
        if(messagesEnabled() && !showingProgress)
        {
            //Does progress already exist?
            DialogFragment cur = (DialogFragment)getSupportFragmentManager().findFragmentByTag(ProgressTag);
            if(showingProgress && cur != null && cur.isVisible())
            {
                ((ProgressDialog)cur).update(title, msg);
            }
            else
            {
                // A fresh dialog is created on each accepted request. show(ft, tag) adds it under
                // ProgressTag and commits the same transaction that carries the back stack entry.
                DialogFragment newFragment = ProgressDialog.newInstance(title, msg);
                newFragment.setCancelable(false);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                
                // Push this transaction on to the back stack.
                ft.addToBackStack(ProgressTag);

                // Show the dialog, which commits the transaction.
                newFragment.show(ft, ProgressTag);
                progressDialog = newFragment;
            }
            // Later show calls check this flag, not whether the fragment is present.
            showingProgress = true;
        }
    }
    
    public void clearProgressDialog()
    {

        if(debugBase) Log.i(tag, "clearProgressDialog called");
        
        // Dismisses the dialog this instance showed, even before its transaction has run, else
        // one found under its tag, such as one restored with a recreated activity. One that went
        // with its activity has no fragment manager left and is skipped. The flag is cleared
        // either way, so the next show call always adds a fresh dialog.
        // dismissAllowingStateLoss can still throw IllegalStateException here, and that is
        // logged rather than rethrown.
        DialogFragment df = progressDialog;
        if (df == null) df = (DialogFragment)getSupportFragmentManager().findFragmentByTag(ProgressTag);
        if (df != null && df.getFragmentManager() != null)
        {
            try
            {
                // Because show() put the dialog on the back stack, dismissing it also pops that
                // entry rather than only removing the fragment.
                df.dismissAllowingStateLoss();
            } catch (IllegalStateException ise)
            {
                Log.e(tag, "Exception dismissing progress dialog. Error: " + ise, ise);
            }
        }
        progressDialog = null;
        showingProgress = false;
    }
    
    /**
     * A no-op hook that subclasses can override to report progress text.
     */
    public void progress(String progress)
    {
    }

    /**
     * The progress dialog is cleared first so the error does not appear underneath it. Error
     * severity keeps the activity open, and operation 0 is passed to callbacks.
     */
    public void apiError(ApiError e)
    {
        clearProgressDialog();
        showErrorMsg(getApiErrorTitle(), e.getErrorMsg(this), Error, 0);
    }

    /**
     * The exception's details are not shown or logged. The user sees the theme's generic system
     * error text.
     */
    public void sysError(Exception e)
    {
        clearProgressDialog();
        showErrorMsg(getSysErrorTitle(), getSysErrorMsg(), Error, 0);
    }
        
    /**
     * Same flow as apiError, but with a fixed English title instead of a theme string.
     */
    public void authFailed(ApiError e)
    {
        clearProgressDialog();
        showErrorMsg("Auth Error", e.getErrorMsg(this), Error, 0);
    }
    
    /**
     * Registering the same listener twice has no effect, so it is asked only once per back press.
     */
    public void registerFragmentBackListener(FragmentBackListener listener)
    {
        if(debugBase)
            Log.i(tag, "registerFragmentBackListener called with " + listener);
        if(!fragmentBackListeners.contains(listener))
            fragmentBackListeners.add(listener);
    }

    /**
     * Removes the listener if present and does nothing otherwise.
     */
    public void unregisterFragmentBackListener(FragmentBackListener listener)
    {
        if(debugBase)
            Log.i(tag, "unregisterFragmentBackListener called with " + listener);
        if(fragmentBackListeners.contains(listener))
            fragmentBackListeners.remove(listener);
    }

    /**
     * The started, failed and cancelled image callbacks do nothing. Only completion is handled.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view)
    {
    }
    
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
    {
    }
    
    /**
     * Ignores the view argument and always targets setBackgroundOf. On API 16 and later it uses
     * setBackground, and on older versions the deprecated setBackgroundDrawable.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
    {
        if(setBackgroundOf != null)
        {
            Drawable bd = new BitmapDrawable(getResources(), loadedImage);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                setBackgroundOf.setBackground(bd);
            else
                setBackgroundOf.setBackgroundDrawable(bd);
        }
    }
    
    @Override
    public void onLoadingCancelled(String imageUri, View view)
    {
    }
    
    /**
     * Creates a new receiver on each registration. As an inner class it holds this activity, which
     * is why it is dropped on unregister.
     */
    public void registerPushReceiver()
    {
        if(debugBase)
            Log.i(tag, "registerPushReceiver called by " + this);
        if(pushReceiver == null && !pushReceiverRegistered)
        {
            pushReceiver = new PushReceiver(this);
            registerReceiver(pushReceiver, new IntentFilter(getPushBroadcastKey()));
            pushReceiverRegistered = true;
        }

    }

    public void unregisterPushReceiver()
    {
        if(debugBase)
            Log.i(tag, "unregisterPushReceiver called by " + this);
        if(pushReceiverRegistered && pushReceiver != null)
        {
            unregisterReceiver(pushReceiver);
            pushReceiver = null;
            pushReceiverRegistered = false;
        }
    }

    /**
     * The register and unregister methods for the three callback kinds all follow the listener
     * pattern: no duplicates, and removing an absent item is a no-op.
     */
    public void registerMessageCallback(MessageDialogCallback c)
    {
        if(debugBase)
            Log.i(tag, "registerMessageCallback called with " + c);
        if(!msgCallbacks.contains(c))
            msgCallbacks.add(c);
    }
    
    public void unregisterMessageCallback(MessageDialogCallback c)
    {
        if(debugBase)
            Log.i(tag, "unregisterMessageCallback called with " + c);
        if(msgCallbacks.contains(c))
            msgCallbacks.remove(c);
    }
    
    public void registerErrorCallback(ErrorDialogCallback c)
    {
        if(debugBase)
            Log.i(tag, "registerErrorCallback called with " + c);
        if(!errorCallbacks.contains(c))
            errorCallbacks.add(c);
    }
    
    public void unregisterErrorCallback(ErrorDialogCallback c)
    {
        if(debugBase)
            Log.i(tag, "unregisterErrorCallback called with " + c);
        if(errorCallbacks.contains(c))
            errorCallbacks.remove(c);
    }
    
    public void registerYesNoCallback(YesNoDialogCallback c)
    {
        if(debugBase)
            Log.i(tag, "registerYesNoCallback called with " + c);
        if(!yesNoCallbacks.contains(c))
            yesNoCallbacks.add(c);
    }
   
    public void unregisterYesNoCallback(YesNoDialogCallback c)
    {
        if(debugBase)
            Log.i(tag, "registerYesNoCallback called with " + c);
        if(yesNoCallbacks.contains(c))
            yesNoCallbacks.remove(c);
    }
   
    
    /////////////////////////////////////////////////////////////////////////////////////////
    //PushReceiver
    /////////////////////////////////////////////////////////////////////////////////////////
    public class PushReceiver extends BroadcastReceiver
    {
        private Context context;
        
        public PushReceiver(Context context)
        {
            this.context = context;
        }
        
        /**
         * Registered without a handler, so this runs on the main thread and forwards straight to
         * the enclosing activity's showPushActivity.
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            showPushActivity(intent.getExtras());
        }
    }
    
}
