/*
 * Launches the app's activity under Robolectric, then reads its first screen and prints it as
 * plain text to standard output. The text lists the bottom navigation tabs with the checked one in
 * brackets, followed by each visible content fragment and the sound names its grid shows.
 * AndroidHost.prepareMedia() is called before AndroidHost.launch().
 */
package com.valvalor.sleepsound;

import android.app.Activity;
import android.view.Menu;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the app under Robolectric as Android does and prints its first screen.
 * Run with the command in the README; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AndroidHost.prepareMedia();
        Activity activity = AndroidHost.launch().get();
        StringBuilder screen = new StringBuilder("Started " + activity.getClass().getName() + "\nTabs:");
        // Assumes the layout has R.id.nav_view as a BottomNavigationView; otherwise the cast or
        // getMenu() fails.
        Menu menu = ((BottomNavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // A checked tab titled T prints as "  [T]" and an unchecked one as "  T".
            screen.append(menu.getItem(i).isChecked() ? "  [" : "  ").append(menu.getItem(i).getTitle())
                    .append(menu.getItem(i).isChecked() ? "]" : "");
        }
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // Skips the navigation host container and hidden fragments, so only the tab content on
            // screen is printed.
            if (!(fragment instanceof NavHostFragment) && !fragment.isHidden()) {
                screen.append("\nShown: ").append(fragment.getClass().getSimpleName());
                // Assumes every printed fragment has a view containing R.id.gridd.
                GridView grid = fragment.getView().findViewById(R.id.gridd);
                ListAdapter adapter = grid.getAdapter();
                screen.append(" with ").append(adapter.getCount()).append(" sounds:");
                for (int i = 0; i < adapter.getCount(); i++) {
                    // Passing null as convertView makes the adapter build a fresh row for each
                    // index.
                    TextView name = adapter.getView(i, null, grid).findViewById(R.id.sound_name);
                    // Puts six names per line: indexes 0 and 6 each start a new indented line, and
                    // the others follow after a comma.
                    screen.append(i % 6 == 0 ? "\n  " : ", ").append(name.getText());
                }
            }
        }
        System.out.println(screen);
    }
}
