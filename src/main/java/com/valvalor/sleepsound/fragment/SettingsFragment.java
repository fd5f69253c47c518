/*
 * Builds the settings screen. onCreateView inflates four tappable rows, sends their clicks to
 * onClick, and starts a banner ad load. onClick turns each row into a ToolsHelper action on the
 * host activity. The activity reference and the preferences helper are set in onAttach, which the
 * fragment lifecycle runs before onCreateView, so both exist by the time the view is built and
 * clicked.
 */
package com.valvalor.sleepsound.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.valvalor.sleepsound.R;
import com.valvalor.sleepsound.utils.PreferencesUtils;
import com.valvalor.sleepsound.utils.ToolsHelper;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    /**
     * These are the rows for rating, contacting, the privacy page and sharing. The fragment itself
     * listens to all four, so onClick tells them apart by view id.
     */
    private RelativeLayout mRateAppLayout, mContactUsLayout, mPrivacyLayout, mShareApp;
    private AdView mAdView;

    /**
     * Helper over the preference store named "datas", created in onAttach.
     */
    private PreferencesUtils mPreferencesUtils;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_settings, container, false);
        mRateAppLayout = mView.findViewById(R.id.rate_layout);
        mContactUsLayout = mView.findViewById(R.id.contact_layout);
        mPrivacyLayout = mView.findViewById(R.id.about_layout);
        mShareApp = mView.findViewById(R.id.share_layout);
        //eventListener
        mRateAppLayout.setOnClickListener(this);
        mContactUsLayout.setOnClickListener(this);
        mPrivacyLayout.setOnClickListener(this);
        mShareApp.setOnClickListener(this);

        // Ads are initialized with the activity saved in onAttach. The callback is empty, so the
        // ad request below is built and sent without waiting for initialization to finish.
        MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = mView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        return mView;
    }

    /**
     * Host activity captured in onAttach; onCreateView and onClick both depend on it being set
     * first.
     */
    private Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mPreferencesUtils = new PreferencesUtils(mActivity, "datas");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rate_layout:
                ToolsHelper.rateApp(mActivity, mActivity.getPackageName());
                break;
            case R.id.contact_layout:
                ToolsHelper.contactUs(mActivity);
                break;
            case R.id.about_layout:
                ToolsHelper.goPrivacyPolicy(mActivity);
                break;
            case R.id.share_layout:
                // Shares the app name followed by a store listing link that ends in this package's
                // name, so the link follows whatever package the build uses.
                ToolsHelper.shareText(mActivity, mActivity.getResources().getString(R.string.app_name), mActivity.getResources().getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + mActivity.getPackageName());
                break;
        }
    }
}
