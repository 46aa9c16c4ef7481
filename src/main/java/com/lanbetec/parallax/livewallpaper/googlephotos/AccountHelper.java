/*
 * Lets the user pick a Google account through the Play services account picker, then asks
 * AccountManager for an auth token of type "lh2" and reports the token or an error through
 * AuthCallback. The host activity starts with pickAccount and must forward its activity results to
 * handleActivityResult: code 1298 leads to the token request, and when TokenCallback gets a
 * consent intent it launches it under code 2298, whose result retries the request with the account
 * stored earlier. A callback must be set before any result arrives, since every outcome goes
 * through it.
 */
package com.lanbetec.parallax.livewallpaper.googlephotos;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanbetec.parallax.livewallpaper.SettingActivitys.CloudSettingActivity;
import com.lanbetec.parallax.livewallpaper.SlidingDrawer;
import com.google.android.gms.common.AccountPicker;

public class AccountHelper {

    public static interface AuthCallback {
        /**
         * Receives the token and the account name taken from the AccountManager result bundle.
         */
        public void onTokenAcquired(String token, String authAccount);

        public void onError(String errorMessage);
    }

    private final Activity activity;
    private final AccountManager accountManager;
    private String authToken;
    /**
     * Kept between the picker result and the consent retry, which reuses it.
     */
    private Account selectedAccount;
    private Account[] accounts;
    private AuthCallback callback;

    public AccountHelper(Activity activity) {
        this.activity = activity;
        accountManager = (AccountManager) this.activity.getSystemService(Context.ACCOUNT_SERVICE);
        accounts = accountManager.getAccounts();
    }

    /**
     * Both overloads assign to an AuthCallback field, so both argument types must implement
     * AuthCallback.
     */
    public void setCallback(SlidingDrawer callback){
        this.callback=callback;
    }
    public void setCallback(CloudSettingActivity callback){
        this.callback=callback;
    }

    public void pickAccount() {
        // Only the two listed account types are offered; with alwaysPromptForAccount false, the
        // chooser appears only when more than one account can be chosen.
        Intent accountPicker =
               AccountPicker.newChooseAccountIntent(
                       null,
                       null,
                            new String[]{
                                    "com.google",
                                    "com.google.android.legacyimap"
                            },
                            false,
                            null,
                            null,
                            null,
                            null);
        // 1298: account picker request code
        activity.startActivityForResult(accountPicker, 1298);
    }


    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and non-OK results fall through untouched, so every activity result
        // can be passed in.
        if (requestCode == 1298 && resultCode == Activity.RESULT_OK) {
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            // The name is looked up in a freshly read account list; when no account matches,
            // onError reports the name.
            selectedAccount = findAccountByName(accountName);
            if (selectedAccount != null) {
                requestAuthToken(selectedAccount);
            } else {
                String errorMessage =
                        String.format("PICK_ACCOUNT_REQUEST - selected account %s not found", accountName);
                callback.onError(errorMessage);
            }
        } else if (requestCode == 2298 && resultCode == Activity.RESULT_OK) {
            // 2298: authentication request code
            String message = "onActivityResult - REQUEST_AUTHENTICATE - " + "Selected Account: "
                    + selectedAccount.name;
            requestAuthToken(selectedAccount);
        }
    }


    private void requestAuthToken(Account account) {
        // A null handler means TokenCallback runs on the main thread.
        accountManager.getAuthToken(account,
                "lh2",
                null,
                activity,
                new TokenCallback(),
                null);
    }


    public Account findAccountByName(String accountName) {
        accounts = accountManager.getAccounts();
        return matchAccount(accounts, accountName);
    }

    private Account matchAccount(Account[] accounts, String accountName) {
        for (Account account : accounts) {
            // Exact, case-sensitive name match; the first match wins.
            if (account.name.equals(accountName)) {
                return account;
            }
        }
        return null;
    }


    private class TokenCallback implements AccountManagerCallback<Bundle> {
        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            // A result holds either a token or an intent that needs the user's consent. Errors
            // from getResult are caught here and reported through onError.
            try {
                Bundle result = future.getResult();
                if (result.containsKey(AccountManager.KEY_AUTHTOKEN)) {
                    // The token is also kept in the authToken field.
                    authToken = result.getString(AccountManager.KEY_AUTHTOKEN);
                    String authAccount = result.getString(AccountManager.KEY_ACCOUNT_NAME);
                    callback.onTokenAcquired(authToken, authAccount);
                } else if (result.containsKey(AccountManager.KEY_INTENT)) {
                    Intent intent = (Intent) result.getParcelable(AccountManager.KEY_INTENT);
                    // Clears FLAG_ACTIVITY_NEW_TASK, because an activity started in a new task
                    // with startActivityForResult returns a canceled result at once instead of the
                    // real one.
                    intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivityForResult(intent, 2298);
                } else {
                    callback.onError("OnTokenAcquired - result not KEY_AUTHTOKEN or KEY_INTENT");
                }
            } catch (Exception e) {
                callback.onError(e.getMessage());
            }
        }
    }
}
