/*
 * Stand-in for the OnMenuItemClickListener of the kongzue bottom-menu library, which no registry
 * here serves. Only what this app calls.
 */
package com.kongzue.dialog.interfaces;

public interface OnMenuItemClickListener {
    void onClick(String text, int index);
}
