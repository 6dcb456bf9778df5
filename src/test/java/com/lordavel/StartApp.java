/*
 * Prints what a launch of the app shows, as a test run. start resolves each intent through the
 * package manager and builds the resolved activity. run launches from the launcher intent, lets
 * the splash's timed work run, then walks every activity the app asked to start. Only live-screen
 * intents are built and passed to show, which prints both lists, the channel tip and the URL the
 * video view was given.
 */
package com.lordavel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.base.IntentActions;

import com.lordavel.lib.R;
import com.minetro.channel.Channel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app from its launcher in Robolectric and prints the screens it opens (README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static Activity start(Intent intent) throws Exception {
        // Resolving against the manifest makes the test open whichever class the intent really
        // targets, not a class named in the test.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        System.out.println("start " + intent + " -> " + info.activityInfo.name);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so its layout and listeners
        // exist when it returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Runs the main looper's tasks due within 3 s, which lets the splash's delayed steps run
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("splash finished: " + splash.isFinishing());
        Intent next;
        // Each call takes one intent from the queue of started activities, so the loop ends once
        // every intent has been seen.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("opened " + next);
            if (IntentActions.LIVE.equals(next.getAction())) {
                show(start(next));
            }
        }
    }

    private static void show(Activity live) {
        // Runs the work the live screen posted while starting, which the printed lists and tips
        // depend on.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("categories: " + items(live.findViewById(R.id.lv_category)));
        System.out.println("channels: " + items(live.findViewById(R.id.lv_channel)));
        System.out.println("tips: " + ((TextView) live.findViewById(R.id.channel_num)).getText()
                + " " + ((TextView) live.findViewById(R.id.channel_name)).getText());
        System.out.println("playing: " + shadowOf((VideoView) live.findViewById(R.id.vv_main)).getVideoURIString());
    }

    private static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Channels print as their number and name; other items, such as category names, print
            // through toString.
            items.add(item instanceof Channel ? ((Channel) item).getIndex() + " " + ((Channel) item).getName() : item.toString());
        }
        return items;
    }
}
