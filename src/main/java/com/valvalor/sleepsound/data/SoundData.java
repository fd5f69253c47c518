/*
 * Holds one sound entry: a string resource id for its name, three drawable resource ids, a text
 * path and a mutable playing flag. It is Serializable so that a list of entries can be put into an
 * Intent extra. setPlaying is the setter the fragments use to toggle a sound on and off.
 */
package com.valvalor.sleepsound.data;

import java.io.Serializable;

public class SoundData implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean playing;

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setName(int name) {
        this.name = name;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public void setSelectDrawable(int selectDrawable) {
        this.selectDrawable = selectDrawable;
    }

    public void setBackGround(int backGround) {
        this.backGround = backGround;
    }

    public void setPath(String path) {
        this.path = path;
    }

    private int name, drawable, selectDrawable, backGround;

    private String path;

    /**
     * Background comes before selectDrawable in the arguments, unlike the field order. A call
     * passing (.., sea, sea2, sea3, ..) therefore stores sea2 as the background and sea3 as
     * selectDrawable.
     */
    public SoundData(int name, int drawable, int backGround, int selectDrawable, String path, boolean playing) {
        this.name = name;
        this.drawable = drawable;
        this.selectDrawable = selectDrawable;
        this.backGround = backGround;
        this.path = path;
        this.playing = playing;
    }

    public int getName() {
        return name;
    }

    public int getDrawable() {
        return drawable;
    }


    public String getPath() {
        return path;
    }

    public boolean getPlaying() {
        return playing;
    }

    public int getSelectDrawable() {
        return selectDrawable;
    }

    public int getBackGround() {
        return backGround;
    }
}
