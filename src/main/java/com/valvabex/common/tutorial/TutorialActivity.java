/*
 * Chooses, from the launching intent's extras, which tutorial fragment to show, and adds it to the
 * generic content container on a fresh start only. Both extras are read with getBooleanExtra, so
 * an intent without them shows the plain Tutorial.
 */
package com.valvabex.common.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valvabex.common.R;
import com.valvabex.common.activity.LTActivityBase;

/**
 * Hosts the paged Tutorial, or the FAQ when the FAQ extra is true. With the scan-only extra the
 * tutorial shows the scan help pages instead.
 */
public class TutorialActivity extends LTActivityBase {

    /**
     * Callers must use these exact key strings. An extra under any other key is ignored and the
     * value reads as false.
     */
    private static final String FAQExtra = "com.common.valvabex.tutorial.faq";
    private static final String ScanOnlyExtra = "org.valvabex.tutorial.scan_only";

    /**
     * Read by Tutorial when it builds its view.
     */
    boolean scanOnly = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which may restore the tutorial fragment.
        scanOnly = getIntent().getBooleanExtra(ScanOnlyExtra, false);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic_fragment_activity);

        // A restored activity already holds its fragment.
        if (savedInstanceState == null) {
            // A true FAQ extra always wins. The scan-only flag plays no part in choosing the
            // fragment.
            Fragment f = getIntent().getBooleanExtra(FAQExtra, false) ? new FAQTutorial() : new Tutorial();
            // A plain commit works here because onCreate runs before the activity saves its state.
            getSupportFragmentManager().beginTransaction().add(R.id._content, f).commit();
        }
    }

    /**
     * This screen ignores push messages and supplies no broadcast key.
     */
    @Override
    protected void showPushActivity(Bundle b) {

    }

    @Override
    protected String getPushBroadcastKey() {
        return null;
    }
}
