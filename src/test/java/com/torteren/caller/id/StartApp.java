/*
 * Starts the local lookup server, then asks the package manager for every activity in this package
 * with a MAIN/LAUNCHER filter. Each one is built through Robolectric's full setup, from create to
 * resume. For each it prints the class and title, then walks the content view depth first, one
 * line per visible view with its class, resource id name and text.
 */
package com.torteren.caller.id;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: launches each launcher activity of the manifest under Robolectric
 * and prints what its screen shows. Not part of the test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIn.start();
        // setPackage limits the query to this app, so only its own launcher activities are
        // started.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            // Each activity gets a copy of the launcher intent aimed at its own class, so
            // getIntent inside the activity returns a MAIN/LAUNCHER intent.
            Activity activity = Robolectric.buildActivity(type, new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
            System.out.println("== " + info.activityInfo.name + " (" + activity.getTitle() + ")");
            print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
        }
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view without an id has a non-positive id (View.NO_ID is -1), so it prints no #name.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            // Binds a fresh holder for every adapter position instead of reading laid-out
            // children, so a list Robolectric never laid out still prints all its rows. Row lines
            // carry "row i:" in their indent.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
                list.getAdapter().bindViewHolder(row, i);
                print(row.itemView, indent + "  row " + i + ": ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
