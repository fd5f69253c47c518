/*
 * Shows the full sound catalogue in a grid with a banner ad, and opens the player screen for a
 * tapped sound. mActivity is captured in onAttach, which runs before onCreateView and onResume,
 * and both later use it as the context. onResume rebuilds the list and adapter each time the
 * fragment resumes. onItemClick reads that same list by grid position to fill the Intent.
 */
package com.valvalor.sleepsound.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.valvalor.sleepsound.MainActivity;
import com.valvalor.sleepsound.R;
import com.valvalor.sleepsound.activitys.PlaySoundActivity;
import com.valvalor.sleepsound.data.SoundData;
import com.valvalor.sleepsound.data.SoundDataArray;
import com.valvalor.sleepsound.view.HomeSoundAdapter;

import java.util.List;

public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Activity mActivity;
    private Context mContext;
    private ImageView mSearch;
    private GridView mSoundGrid;
    private MediaPlayer mediaPlayer;
    private HomeSoundAdapter mSoundAdapter;
    private List<SoundData> mDatas;
    private AdView mAdView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mSoundGrid = view.findViewById(R.id.gridd);
        // The empty listener ignores the initialization result. The banner request below is built
        // and loaded right away, without waiting for initialization to finish.
        MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        mContext = mActivity;
        // A new list from getSoundData is made on every resume and handed to a new adapter. mDatas
        // and the adapter therefore refer to the same objects, and a click position maps straight
        // onto a list index.
        mDatas = SoundDataArray.getSoundData();
        mSoundAdapter = new HomeSoundAdapter(mContext, mDatas);
        mSoundGrid.setAdapter(mSoundAdapter);
        mSoundGrid.setOnItemClickListener(this);
    }
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e("gucdxj","Home fragement click");
        // only react while the home tab is the current one
        if (MainActivity.getCurrentFragmentIndex() == 0) {
            Intent intent = new Intent(mContext, PlaySoundActivity.class);
            // The extras carry the text path, the name string resource id and the background
            // drawable id. For the first cell these are its path text, R.string.sea and
            // R.drawable.sea2. The key "backgound" is spelled as here, so the receiving activity
            // must read that exact key.
            intent.putExtra("path", mDatas.get(position).getPath());
            intent.putExtra("title", mDatas.get(position).getName());
            intent.putExtra("backgound", mDatas.get(position).getBackGround());
            startActivity(intent);
        }
    }
}
