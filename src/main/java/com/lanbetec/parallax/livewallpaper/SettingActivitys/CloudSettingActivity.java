/*
 * Lets the user connect or disconnect a Google account for Google Photos and shows the current
 * state. onCreate builds the toolbar, the permission checker and an AccountHelper with this
 * activity as its callback, then reads the stored token and name to set the label. Tapping the
 * login row either builds a sign-out dialog or, once the account permission check passes, starts
 * account picking. Results for request codes 1298 and 2298 go back to the helper. onTokenAcquired
 * stores the token and name under "google_account_token" and "google_account_NAME" in
 * SettingsStore, and updateAccountState rereads both keys after every change.
 */
package com.lanbetec.parallax.livewallpaper.SettingActivitys;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.Utill.SettingsStore;
import com.lanbetec.parallax.livewallpaper.googlephotos.AccountHelper;

public class CloudSettingActivity extends AppCompatActivity  implements AccountHelper.AuthCallback {
    private Toolbar toolbar;
    private  TextView accountNameView;
    /**
     * Both start empty and are replaced from SettingsStore on each updateAccountState call.
     */
    private String accountToken="";
    private String accountName="";
    /**
     * Recomputed from the stored values each time the row is tapped, so it never lags behind a
     * sign-in or sign-out.
     */
    private boolean isSignedIn=false;
    public AccountHelper googlePhotosHelper;
    private AccountPermissionChecker permissionChecker;
    private LinearLayout loginAccountLayout;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The account pick (1298) and the consent screen (2298) are forwarded to the helper.
        // Anything it throws is shown through onError.
        if (requestCode == 1298 || requestCode == 2298) {
            try {
                googlePhotosHelper.handleActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                onError(e.getMessage());
            }
        }

    }

    /**
     * Counts the user as signed in when either stored value is non-empty; only when both are ""
     * does the label show the connect prompt. For example, token "" and name "x" still gives
     * "Signed in as x". accountNameView must already be set, which onCreate ensures.
     */
    private void updateAccountState() {
        accountToken = (String) SettingsStore.getPreference(this, String.class,
                "google_account_token", "");
        accountName = (String) SettingsStore.getPreference(this, String.class,
                "google_account_NAME", "");
        if (accountToken.equalsIgnoreCase("") && accountName.equalsIgnoreCase("")) {
            isSignedIn = false;
           accountNameView.setText(getString(R.string.toptoconnect));
        } else {
            isSignedIn = true;
            accountNameView.setText("Signed in as " + accountName);

        }
    }
    private void initLoginButton() {
        loginAccountLayout = findViewById(R.id.login_account_layout);
        loginAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshing first means the branch below follows the latest stored values, not
                // the state from when the screen opened.
                updateAccountState();
                MaterialDialog.Builder builder = new MaterialDialog.Builder(CloudSettingActivity.this);
                builder.content(R.string.googlephotos_dialog_content);
                builder.negativeText(R.string.cancel);
                builder.positiveColor(Color.parseColor("#039BE5"));
                builder.negativeColor(Color.RED);
                // Only the signed-in branch shows the dialog, with sign-out as its positive
                // button; the signed-out branch starts account picking instead.
                if (isSignedIn) {
                    builder.positiveText(R.string.signout);
                    builder.show();
                } else {
                    try {
                        // When this returns false, the checker has just requested GET_ACCOUNTS, so
                        // account picking only happens on a later tap once the permission is
                        // granted.
                        if (permissionChecker.hasAccountPermission()) {

                            googlePhotosHelper.pickAccount();
                        } else {
                            Toast.makeText(CloudSettingActivity.this,"Please give permission to access google photos",Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception e) {
                        onError(e.getMessage());

                    }
                }

                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        // Writing "" to both keys is what makes updateAccountState report signed
                        // out, because it only tests for empty strings.
                        SettingsStore.putPreference(CloudSettingActivity.this, "google_account_token",
                                "");
                        SettingsStore.putPreference(CloudSettingActivity.this, "google_account_NAME", "");
                        updateAccountState();
                    }

                });

            }
        });
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // The built-in title is hidden, and the up arrow enabled here is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);




    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_setting);
        setupToolbar();
        // The checker gets this activity because its request path casts its context to
        // AppCompatActivity.
        permissionChecker = new AccountPermissionChecker(this);
        AccountManager accountManager = (AccountManager) getSystemService(Context.ACCOUNT_SERVICE);
        // The helper and its callback are set up before initLoginButton, so the first tap can
        // already pick an account and report back.
        googlePhotosHelper = new AccountHelper(this);
        googlePhotosHelper.setCallback(this);
        // The label view must be found before updateAccountState, which writes to it.
        accountNameView = findViewById(R.id.account_name);
        updateAccountState();
        initLoginButton();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTokenAcquired(String token, String accountName) {
        // Uses the same keys that updateAccountState reads, so the refresh below shows the new
        // account name.
        SettingsStore.putPreference(this, "google_account_token", token);
        SettingsStore.putPreference(this, "google_account_NAME", accountName);
        updateAccountState();




    }

    @Override
    public void onError(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }
}
