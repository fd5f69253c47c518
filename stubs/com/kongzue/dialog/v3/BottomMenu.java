/*
 * Stand-in for the BottomMenu of the kongzue bottom-menu library, which no registry here serves.
 * Only what this app calls: a dialog at the bottom of the screen listing the items; a tap on one
 * closes it and reports that item, the cancel button closes it without a choice.
 */
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;

public class BottomMenu {
    private final Dialog dialog;
    private final TextView title;
    private final Button cancelButton;

    private BottomMenu(AppCompatActivity activity, final String[] items, final OnMenuItemClickListener listener) {
        dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        title = new TextView(activity);
        title.setGravity(Gravity.CENTER);
        title.setVisibility(View.GONE);
        layout.addView(title);

        ListView list = new ListView(activity);
        list.setId(android.R.id.list);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            listener.onClick(items[position], position);
        });
        layout.addView(list);

        cancelButton = new Button(activity);
        cancelButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(v -> dialog.dismiss());
        layout.addView(cancelButton);

        dialog.setContentView(layout);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    public static BottomMenu show(AppCompatActivity activity, String[] items, OnMenuItemClickListener listener) {
        BottomMenu menu = new BottomMenu(activity, items, listener);
        menu.dialog.show();
        return menu;
    }

    public BottomMenu setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public BottomMenu setCancelButtonText(int textId) {
        cancelButton.setText(textId);
        cancelButton.setVisibility(View.VISIBLE);
        return this;
    }
}
