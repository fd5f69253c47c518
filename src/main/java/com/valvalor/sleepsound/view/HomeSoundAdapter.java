/*
 * Feeds a grid with one cell per SoundData. Each cell is inflated from item_sound once and reused,
 * then filled with a picture and a name. The picture comes from getPicture, which MoreSoundAdapter
 * overrides to show a selected picture for playing sounds.
 */
package com.valvalor.sleepsound.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvalor.sleepsound.R;
import com.valvalor.sleepsound.data.SoundData;

import java.util.List;

/**
 * Grid cells of the sounds: each shows its picture and its name.
 */
public class HomeSoundAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<SoundData> mDatas;

    public HomeSoundAdapter(Context context, List<SoundData> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public SoundData getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The list position doubles as the id; the list is not expected to reorder.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is filled again in place. Inflating with attachToRoot false lets the
        // grid attach the cell itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sound, parent, false);
        }
        SoundData data = getItem(position);
        ((ImageView) convertView.findViewById(R.id.sound_image)).setImageResource(getPicture(data));
        ((TextView) convertView.findViewById(R.id.sound_name)).setText(data.getName());
        return convertView;
    }

    /**
     * Hook for subclasses; here it always returns the plain drawable.
     */
    protected int getPicture(SoundData data) {
        return data.getDrawable();
    }
}
