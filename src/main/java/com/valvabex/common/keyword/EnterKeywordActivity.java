/*
 * Screen that collects one keyword and returns it to the activity that started it, as an activity
 * result. Every text change runs validate, which enables the done button only while the field
 * holds at least one character. Done puts the text under KeywordExtra with RESULT_OK and finishes.
 * Cancel finishes with RESULT_CANCELED, and the action bar home button goes through onBackPressed.
 */
package com.valvabex.common.keyword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.view.MenuItem;
import com.valvabex.common.R;
import com.valvabex.common.activity.LTActivityBase;
import com.valvabex.common.view.ValvabexButton;

public class EnterKeywordActivity extends LTActivityBase {

    /**
     * Extra key under which doneClick stores the keyword in the result Intent.
     */
    public static final String KeywordExtra = "org.valvabex.enter.keyword";
    public static final int EnterKeywordRequestCode = 1070;

    private static final String tag = "EnterKeywordActivity";
    private static final boolean debug = false;

    public EnterKeywordActivity() {
    }

    private EditText code;
    private ValvabexButton done, cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleUseCustomFont(false);
        setBarTitle(R.string.app_name);
        // The findViewById lookups below need this layout set first, and validate is not called
        // here, so until the first edit the done button keeps the enabled state the layout gives
        // it.
        setContentView(R.layout.enter_keyword_fragment);

        code = (EditText)findViewById(R.id.enter_keyword_code_text);
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, so the done button follows the field; for example,
                // deleting the last character disables it.
                validate();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        done = (ValvabexButton)findViewById(R.id.enter_keyword_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doneClick();
            }
        });
        cancel = (ValvabexButton)findViewById(R.id.enter_keyword_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelClick();
            }
        });
        // Shows the up arrow, whose clicks arrive as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    protected void cancelClick() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    protected void doneClick() {
        // Stays null when the field has no text; TextUtils.isEmpty treats null and "" alike, so
        // either case leaves the screen open with no result set.
        String keyword = null;
        if (code.getText() != null) {
            keyword = code.getText().toString();
        }
        if (!TextUtils.isEmpty(keyword)) {
            Intent i = new Intent();
            // The keyword is returned as typed and untrimmed, so " ab " comes back with its
            // spaces.
            i.putExtra(KeywordExtra, keyword);
            setResult(Activity.RESULT_OK, i);
            finish();
        }
    }

    protected void validate() {
        // Any length above zero counts, so a single space enables done.
        done.setEnabled(code.getText() != null && code.getText().length() > 0);
    }

    @Override
    protected void showPushActivity(Bundle b) {

    }

    @Override
    protected String getPushBroadcastKey() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home maps to the back action and is reported as handled; every other item goes to the
        // base class, and its answer is returned.
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
}
