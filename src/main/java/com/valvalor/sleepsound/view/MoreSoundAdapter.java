package com.valvalor.sleepsound.view;

import android.content.Context;

import com.valvalor.sleepsound.data.SoundData;

import java.util.List;

/**
 * Mixer grid cells: a playing sound shows its selected picture.
 */
public class MoreSoundAdapter extends HomeSoundAdapter {

    public MoreSoundAdapter(Context context, List<SoundData> datas) {
        super(context, datas);
    }

    @Override
    protected int getPicture(SoundData data) {
        return data.getPlaying() ? data.getSelectDrawable() : data.getDrawable();
    }
}
