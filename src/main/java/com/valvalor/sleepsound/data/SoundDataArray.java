/*
 * Builds the fixed catalogue of sounds shown in the grids. Each call to getSoundData creates a new
 * list of 33 SoundData entries, all with playing set to false. The fragments look entries up by
 * list position on a click, so the order of the add calls decides which entry each grid cell maps
 * to. Every call makes new objects, so toggling playing on one returned list leaves lists from
 * other calls untouched.
 */
package com.valvalor.sleepsound.data;

import com.valvalor.sleepsound.R;

import java.util.ArrayList;
import java.util.List;

public class SoundDataArray {

    /**
     * Only getSoundData writes this, and it holds the list from the latest call. Nothing here
     * reads it back, so callers must use the returned value.
     */
    private static List<SoundData> mDatas;

    public static List<SoundData> getSoundData() {
        // A fresh ArrayList is made on every call rather than reusing mDatas. That is why a
        // fragment calling this in onResume gets entries with playing reset to false each time.
        mDatas = new ArrayList<>();
        // Each entry follows one pattern: the name string R.string.x, then R.drawable.x as
        // drawable, x2 as the third argument (background) and x3 as the fourth (selectDrawable),
        // then a text path and false. For this first entry, getBackGround() returns
        // R.drawable.sea2 and getSelectDrawable() returns R.drawable.sea3.
        SoundData soundData = new SoundData(R.string.sea, R.drawable.sea, R.drawable.sea2, R.drawable.sea3, "大海", false);
        mDatas.add(soundData);
        soundData = new SoundData(R.string.heavy_rain, R.drawable.heavy_rain, R.drawable.heavy_rain2, R.drawable.heavy_rain3, "大雨", false);
        mDatas.add(soundData);
        soundData = new SoundData(R.string.sea_gull, R.drawable.sea_gull, R.drawable.sea_gull2, R.drawable.sea_gull3, "海鸥", false);
        mDatas.add(soundData);
        soundData = new SoundData(R.string.thunder, R.drawable.thunder, R.drawable.thunder2, R.drawable.thunder3, "雷", false);
        mDatas.add(soundData);
        soundData = new SoundData(R.string.fire, R.drawable.fire, R.drawable.fire2, R.drawable.fire3, "炉火", false);
        mDatas.add(soundData);
        soundData = new SoundData(R.string.bird, R.drawable.bird, R.drawable.bird2, R.drawable.bird3, "鸟", false);
        mDatas.add(soundData);

        // The remaining entries keep the same argument order. Adding, removing or reordering any
        // of them shifts the grid position of every later entry.
        soundData = new SoundData(R.string.birdsong, R.drawable.birdsong, R.drawable.birdsong2, R.drawable.birdsong3, "鸟鸣", false);
        mDatas.add(soundData);

        soundData = new SoundData(R.string.waterfall, R.drawable.waterfall, R.drawable.waterfall2, R.drawable.waterfall3, "瀑布", false);
        mDatas.add(soundData);

        soundData = new SoundData(R.string.wind_blowing_leaves, R.drawable.wind_blowing_leaves, R.drawable.wind_blowing_leaves2, R.drawable.wind_blowing_leaves3, "风吹树叶", false);
        mDatas.add(soundData);

        soundData = new SoundData(R.string.piano, R.drawable.piano, R.drawable.piano2, R.drawable.piano3, "钢琴", false);
        mDatas.add(soundData);

        soundData = new SoundData(R.string.flip_book, R.drawable.flip_book, R.drawable.flip_book2, R.drawable.flip_book3, "翻书", false);
        mDatas.add(soundData);

        soundData = new SoundData(R.string.river, R.drawable.river, R.drawable.river2, R.drawable.river3, "河流", false);
        mDatas.add(soundData);

        soundData = new SoundData(R.string.lake, R.drawable.lake, R.drawable.lake2, R.drawable.lake3, "湖", false);
        mDatas.add(soundData);
        // The path argument is the only String in each entry. HomeFragment sends it as the "path"
        // extra when the entry is tapped.
        soundData = new SoundData(R.string.aircraft, R.drawable.aircraft, R.drawable.aircraft2, R.drawable.aircraft3, "飞机", false);
        mDatas.add(soundData);
        soundData = new SoundData(R.string.guzheng, R.drawable.guzheng, R.drawable.guzheng2, R.drawable.guzheng3, "古筝", false);
        mDatas.add(soundData);
        soundData = new SoundData(R.string.train, R.drawable.train, R.drawable.train2, R.drawable.train3, "火车", false);
        mDatas.add(soundData);
        soundData = new SoundData(R.string.offshore, R.drawable.offshore, R.drawable.offshore2, R.drawable.offshore3, "近海", false);
        mDatas.add(soundData);
        soundData = new SoundData(R.string.air, R.drawable.air, R.drawable.air2, R.drawable.air3, "空气", false);
        mDatas.add(soundData);
        soundData = new SoundData(R.string.speed_boat, R.drawable.speed_boat, R.drawable.speed_boat2, R.drawable.speed_boat3, "快艇", false);
        mDatas.add(soundData);
        soundData = new SoundData(R.string.wolf, R.drawable.wolf, R.drawable.wolf2, R.drawable.wolf3, "狼", false);
        mDatas.add(soundData);
        soundData = new SoundData(R.string.car, R.drawable.car, R.drawable.car2, R.drawable.car3, "汽车", false);
        mDatas.add(soundData);
        soundData = new SoundData(R.string.frog, R.drawable.frog, R.drawable.frog2, R.drawable.frog3, "青蛙", false);
        mDatas.add(soundData);
        soundData = new SoundData(R.string.forest, R.drawable.forest, R.drawable.forest2, R.drawable.forest3, "森林", false);
        mDatas.add(soundData);
        soundData = new SoundData(R.string.flash, R.drawable.flash, R.drawable.flash2, R.drawable.flash3, "闪电", false);
        mDatas.add(soundData);
        soundData = new SoundData(R.string.clock, R.drawable.clock, R.drawable.clock2, R.drawable.clock3, "时钟", false);
        mDatas.add(soundData);
        soundData = new SoundData(R.string.crow, R.drawable.crow, R.drawable.crow2, R.drawable.crow3, "乌鸦", false);
        mDatas.add(soundData);
        soundData = new SoundData(R.string.stream, R.drawable.stream, R.drawable.stream2, R.drawable.stream3, "溪流", false);
        mDatas.add(soundData);
        soundData = new SoundData(R.string.summer_rain, R.drawable.summer_rain, R.drawable.summer_rain2, R.drawable.summer_rain3, "夏雨", false);
        mDatas.add(soundData);
        soundData = new SoundData(R.string.creek, R.drawable.creek, R.drawable.creek2, R.drawable.creek3, "小溪", false);
        mDatas.add(soundData);
        soundData = new SoundData(R.string.boat_flute, R.drawable.boat_flute, R.drawable.boat_flute2, R.drawable.boat_flute3, "船笛", false);
        mDatas.add(soundData);
        soundData = new SoundData(R.string.rain_hit_leaves, R.drawable.rain_hit_leaves, R.drawable.rain_hit_leaves2, R.drawable.rain_hit_leaves3, "雨打树叶", false);
        mDatas.add(soundData);
        soundData = new SoundData(R.string.far_sea, R.drawable.far_sea, R.drawable.far_sea2, R.drawable.far_sea3, "远海", false);
        mDatas.add(soundData);
        // This is the last of the 33 entries, at position 32, so grid positions run from 0 to 32.
        soundData = new SoundData(R.string.hair_dryer, R.drawable.hair_dryer, R.drawable.hair_dryer2, R.drawable.hair_dryer3, "吹风机", false);
        mDatas.add(soundData);
        // The returned list is mutated by its caller. MoreSoundFragment flips playing flags on
        // these entries and sends the same list to the service.
        return mDatas;
    }
}
