package com.evvodex.ttdealersdk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evvodex.ttdealersdk.R;

import java.util.Calendar;

/**
 * Base of the form screens: the activity itself for helpers, the current year for the age checks,
 * the toolbar (R.id.toolbar, from layout/toolbar.xml) as action bar, and the camera screen.
 */
public class BaseActivity extends AppCompatActivity {

    protected Activity activity;
    protected int year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        year = Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Call after setContentView.
     */
    public void setToolbarTitle(int titleRes) {
        setToolbarTitle(getString(titleRes));
    }

    public void setToolbarTitle(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
    }

    /**
     * The camera screen's result comes back to onActivityResult under requestCode.
     */
    public void startCameraActivity(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }
}
