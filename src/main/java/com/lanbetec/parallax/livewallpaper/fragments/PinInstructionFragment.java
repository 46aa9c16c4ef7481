/*
 * Explains how to set up a PIN and offers a submit button that opens the SecurityQuestion
 * activity. Users without the purchase flag also get a native app-install ad. onCreateView
 * initializes Mobile Ads with appId. setupViews then chooses between the ad panel and a plain
 * header using the purchase flag and connectivity, and requests an ad through an AdLoader whose
 * callback fills the ad views. On each resume, once the security-question flag is set and a
 * "passwordpin" is stored, it replaces the content of R.id.container with a HideListFragment.
 */
package com.lanbetec.parallax.livewallpaper.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.Utill.MobileAdsHelper;
import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.Utill.PrefsHelper;
import com.lanbetec.parallax.livewallpaper.customview.CustomButton;
import com.lanbetec.parallax.livewallpaper.securityquestion.SecurityQuestion;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.List;

public class PinInstructionFragment extends Fragment implements View.OnClickListener{

    protected CustomButton submitButton;
    CardView adCardView;
    NativeAppInstallAdView adView;

    ImageView adImage,adIcon;
    TextView adHeadline,adBody;
    Button adCallToAction;

    /**
     * adUnitId goes to AdLoader.Builder in loadNativeAd, and appId goes to MobileAds.initialize in
     * onCreateView.
     */
    public String adUnitId = "ca-app-pub-0000000000000000/0000000000";
    public String appId = "ca-app-pub-0000000000000000~0000000000";

    private void setupViews(View view) {
        submitButton = view.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        RelativeLayout nativeAdLay = view.findViewById(R.id.rlt_nativead);
        RelativeLayout rlt_header = view.findViewById(R.id.rlt_header);

        // When the purchase flag is true, the ad panel is hidden and no ad is requested.
        if (!PrefsHelper.getBoolean(getActivity(), GalleryUtils.isAppPurchasedKey)) {
            MobileAdsHelper adManager = new MobileAdsHelper(getActivity());
            // Offline users see the header instead of the ad panel. loadNativeAd is still called
            // in both branches.
            if (adManager.isOnline()) {
                nativeAdLay.setVisibility(View.VISIBLE);
                rlt_header.setVisibility(View.INVISIBLE);
            } else {
                nativeAdLay.setVisibility(View.INVISIBLE);
                rlt_header.setVisibility(View.VISIBLE);
            }
            loadNativeAd(view);
        }else {
            nativeAdLay.setVisibility(View.INVISIBLE);
            rlt_header.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Looks up the ad views, then builds an AdLoader for app-install ads. Loading is asynchronous,
     * so the views are only filled later, in onAppInstallAdLoaded. Any exception during setup is
     * swallowed, and the panel stays as setupViews left it.
     */
    public void loadNativeAd(View view){
        try {
            adCardView = view.findViewById(R.id.adCardView);
            adView =  view.findViewById(R.id.nativeAppInstallAdView);
            adImage =  view.findViewById(R.id.appinstall_image);
            adIcon =  view.findViewById(R.id.appinstall_app_icon);
            adHeadline =  view.findViewById(R.id.appinstall_headline);
            adBody =  view.findViewById(R.id.appinstall_body);
            adCallToAction =  view.findViewById(R.id.appinstall_call_to_action);

            AdLoader.Builder builder = new AdLoader.Builder(getActivity(), adUnitId);
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    // The asset views are registered on the NativeAppInstallAdView before
                    // setNativeAd is called, so that the SDK ties the ad to these views.
                    adView.setImageView(adImage);
                    adView.setIconView(adIcon);
                    adView.setHeadlineView(adHeadline);
                    adView.setBodyView(adBody);
                    adView.setCallToActionView(adCallToAction);
                    ((TextView) adView.getHeadlineView()).setText(appInstallAd.getHeadline());
                    ((TextView) adView.getBodyView()).setText(appInstallAd.getBody());
                    ((Button) adView.getCallToActionView()).setText(appInstallAd.getCallToAction());
                    // If the icon or its drawable is missing, the exception is dropped and only
                    // the icon stays blank.
                    try {
                        ((ImageView)adView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());
                    } catch (Exception e) {}

                    List<NativeAd.Image> images = appInstallAd.getImages();
                    // Only the first image is shown. With no images, the image view keeps whatever
                    // the layout gave it.
                    if (images.size() > 0) {
                        ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                    }

                    adView.setNativeAd(appInstallAd);
                    // Clearing the card first detaches any child it holds, including adView if it
                    // is already there, so addView receives a view without a parent.
                    adCardView.removeAllViews();
                    adCardView.addView(adView);
                }
            });

            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Visibility changes only on a successful load. A failed load does nothing,
                    // and the ad view stays as the layout declares it.
                    adView.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            };
            // Sends a single request built with default AdRequest settings.
            builder.withAdListener(adListener).build().loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            Intent intent = new Intent(getActivity(), SecurityQuestion.class);
            // Nothing waits for a result from SecurityQuestion. When the user comes back, onResume
            // re-reads the stored flags to decide whether to move on.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pinlock_instruction, container, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Runs on every view creation, before setupViews can request an ad.
        MobileAds.initialize(getActivity(), appId);
        setupViews(view);
        return view; }

    public void onResume() {
        super.onResume();
        // This is the same test PrivateFragment.showInitialFragment uses: the security-question
        // flag must be true and "passwordpin" must be non-null.
        boolean isSecurityQuestionSettedUp = PrefsHelper.getBoolean(getActivity(), GalleryUtils.securityQuestionSetKey);
        String password = PrefsHelper.getString(getActivity(), "passwordpin");

        if (isSecurityQuestionSettedUp && password != null) {
            // Uses the manager this fragment is attached to, so the swap happens in the same
            // container that currently holds this fragment.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.container, new HideListFragment());
            transaction.commit();
        }
    }
}
