/*
 * Checks two groups of ToolsHelper behaviour. The first maps timer menu indexes to milliseconds
 * and formats milliseconds as HH:MM:SS. The second filters and counts the playing entries of a
 * SoundData list, including null and empty lists.
 */
package com.valvalor.sleepsound.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valvalor.sleepsound.data.SoundData;
import com.valvalor.sleepsound.data.SoundDataArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolsHelperTest {

    @Test
    public void timerMenuIndexesAndTimeText() {
        assertEquals(0, ToolsHelper.getTime(0));
        // Index 1 gives 60000 ms (one minute), index 4 gives 20 minutes and index 8 gives 4 hours.
        assertEquals(60000, ToolsHelper.getTime(1));
        assertEquals(20 * 60000, ToolsHelper.getTime(4));
        assertEquals(4 * 3600000, ToolsHelper.getTime(8));
        // Leftover milliseconds are dropped, so 999 ms shows as zero and 3599999 ms stays below
        // the hour.
        assertEquals("00:00:00", ToolsHelper.getTimeString(999));
        assertEquals("00:59:59", ToolsHelper.getTimeString(3599999));
        assertEquals("01:00:00", ToolsHelper.getTimeString(3600000));
        // 3909000 = 3600000 + 5·60000 + 9·1000, giving 01:05:09.
        assertEquals("01:05:09", ToolsHelper.getTimeString(3909000));
        assertEquals("04:00:00", ToolsHelper.getTimeString(ToolsHelper.getTime(8)));
    }

    @Test
    public void playingEntriesOfNullEmptyAndMixedLists() {
        // A null list gives a null result, a size of 0 and false.
        assertNull(ToolsHelper.getPlayingData(null));
        assertEquals(0, ToolsHelper.getPlayingSize(null));
        assertFalse(ToolsHelper.isPlaying(null));

        assertTrue(ToolsHelper.getPlayingData(Collections.<SoundData>emptyList()).isEmpty());
        // A fresh list starts with nothing playing; index 30 requires at least 31 entries.
        List<SoundData> datas = SoundDataArray.getSoundData();
        assertTrue(ToolsHelper.getPlayingData(datas).isEmpty());
        assertFalse(ToolsHelper.isPlaying(datas));

        // Marked out of order, so the asserts below show that the result follows list order and
        // holds the same objects.
        datas.get(30).setPlaying(true);
        datas.get(2).setPlaying(true);
        List<SoundData> playing = ToolsHelper.getPlayingData(datas);
        assertEquals(2, ToolsHelper.getPlayingSize(datas));
        assertSame(datas.get(2), playing.get(0));
        assertSame(datas.get(30), playing.get(1));
        assertTrue(ToolsHelper.isPlaying(datas));
    }
}
