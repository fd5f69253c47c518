/*
 * Stand-in for the DialogSettings of the kongzue bottom-menu library, which no registry here
 * serves. Only what this app calls: the global style, which the stand-in's plain menu keeps but
 * does not draw differently.
 */
package com.kongzue.dialog.util;

public class DialogSettings {
    public enum STYLE {
        STYLE_IOS
    }

    public static STYLE style;
}
