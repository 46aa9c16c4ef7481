/*
 * Hosts the private-photo area in a child container. That container shows either the PIN pad or
 * the PIN setup instructions, and later the hidden-photo list. onCreateView builds the
 * StringCallback first; showInitialFragment then picks PinLockFragment when the security-question
 * flag is set and a "passwordpin" is stored, and PinInstructionFragment otherwise. The callback
 * swaps the child fragment when it receives "Pinlock" or "HideList", and the PIN pad sends
 * "HideList" after a correct entry. onPrepareOptionsMenu hides two menu items and turns the
 * SlidingDrawer search field into a fixed title.
 */
package com.lanbetec.parallax.livewallpaper.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.SlidingDrawer;
import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.Utill.PrefsHelper;
import com.lanbetec.parallax.livewallpaper.classes.StringCallback;

public class PrivateFragment extends Fragment {
    StringCallback listener;
    /**
     * Holds the latest HideListFragment created by the callback. It stays null until "HideList"
     * has been received.
     */
    HideListFragment hideListFragment = null;

    private void showInitialFragment(View view) {
        FrameLayout container = view.findViewById(R.id.container);
        boolean isSecurityQuestionSettedUp = PrefsHelper.getBoolean(getActivity(), GalleryUtils.securityQuestionSetKey);
        String password = PrefsHelper.getString(getActivity(), "passwordpin");

        // Both conditions are required; a null password sends the user to the setup instructions.
        if (isSecurityQuestionSettedUp && password != null) {
            PinLockFragment pinFragment = new PinLockFragment();
            // createNavigationListener has already run in onCreateView, so the PIN pad receives a
            // non-null listener.
            pinFragment.setListener(listener);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.container, pinFragment);
            transaction.commit();

        } else {
            PinInstructionFragment pinInstructionFragment = new PinInstructionFragment();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.container, pinInstructionFragment);
            transaction.commit();
        }
    }
    private void createNavigationListener() {
        // Results are matched ignoring case, and any other string is ignored. Each match creates a
        // new fragment that replaces R.id.container in the child fragment manager.
        listener = new StringCallback() {
            public void onResult(String result) {
                if (result.equalsIgnoreCase("Pinlock")) {
                    PinLockFragment pinFragment = new PinLockFragment();
                    pinFragment.setListener(PrivateFragment.this.listener);
                    FragmentTransaction transaction = PrivateFragment.this.getChildFragmentManager().beginTransaction();
                    transaction.replace(R.id.container, pinFragment);
                    transaction.commit();
                    return;
                }

                if (result.equalsIgnoreCase("HideList")) {
                    hideListFragment = new HideListFragment();
                    hideListFragment.setCallback(PrivateFragment.this.listener);
                    FragmentTransaction transaction = PrivateFragment.this.getChildFragmentManager().beginTransaction();
                    transaction.replace(R.id.container, hideListFragment);
                    transaction.commit();
                }
            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_privatefragment, container, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Without this, onPrepareOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
        createNavigationListener();
        showInitialFragment(view);
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        try {
            // If findItem returns null here, the NullPointerException is caught below, and the
            // remaining steps in the try block are skipped.
            menu.findItem(R.id.action_setting_menu).setVisible(false);
            // The close item is hidden 200 ms later through a Handler on the current thread, not
            // immediately.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    menu.findItem(R.id.action_close).setVisible(false);
                }
            }, 200);
            // searchField is a static view on SlidingDrawer. This sets its text to a fixed title
            // and disables it so nothing can be typed.
            SlidingDrawer.searchField.setText("Private Photo");
            SlidingDrawer.searchField.setEnabled(false);
        } catch (Exception e) {
        }
        // super runs after the try block, so it is called even if a step above threw.
        super.onPrepareOptionsMenu(menu);
    }
}
