package com.daldato.optimizer.module.accelerate.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ellanix.BgAccActivityFinisher;

/**
 * Background entry to the app monitor: opens AppAccMonitorActivity and ends itself.
 */
public class BgAccInterfaceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, AppAccMonitorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        new BgAccActivityFinisher(this).dismiss();
    }
}
