/*
 * Shows the access-denied screen with its fonts, header and footer. When started with the status
 * extra true, it asks HomePageController for a home-page update and, once updateHomePageVersion
 * runs, reopens MainActivity as a fresh task.
 */
package com.privelor.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.privelor.AppConstants;
import com.privelor.MainActivity;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.HomePageController;

public class LicenseView extends baseactivity {
    ImageView access_deny_img;
    TextView access_deny_text;
    TextView access_deny_text_admin;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_access_deny);
        setFonts(AppConstants.license_screen);
        footer_btn();
        header_done();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        access_deny_img = (ImageView) findViewById(R.id.access_deny_img);
        access_deny_text = (TextView) findViewById(R.id.access_deny_text);
        access_deny_text_admin = (TextView) findViewById(R.id.access_deny_text_admin);
        access_deny_text.setTypeface(HelveticaNeueBold_0);
        access_deny_text_admin.setTypeface(HelveticaNeue_0);

        // Bundle.getBoolean returns false for a missing key, so an absent status extra behaves
        // like false and the screen just stays.
        boolean status = getIntent().getExtras().getBoolean("status");

        if (status) {
            new HomePageController(LicenseView.this).updateHomeApi(false);
            // The dialog is shown only on this path, and updateHomePageVersion closes it.
            showProgDialiog();
        }


    }

    @Override
    public void updateHomePageVersion(String response, boolean iserror) {
        // Error and success responses are handled alike. Both open MainActivity with logout
        // "false", and CLEAR_TOP removes any activities above an existing MainActivity.
        hideProgDialog();
        Intent move = new Intent(LicenseView.this, MainActivity.class);
        move.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        move.putExtra("logout", "false");
        startActivity(move);
    }

    @Override
    public void onBackPressed() {
        // Back ends the whole app process instead of returning to an earlier screen.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
