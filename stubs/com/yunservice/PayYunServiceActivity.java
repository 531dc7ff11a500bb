/*
 * Finishes at once, always returning RESULT_CANCELED to the caller.
 */
package com.yunservice;

import android.app.Activity;
import android.os.Bundle;

/**
 * a plain stand-in for the payment screen (a billing service, not rebuilt): it answers unpaid.
 */
public class PayYunServiceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
