/*
 * Checks that IconSwapper delays a launcher icon change until the game stops and that a null name
 * brings back the default entry. launcherEntries queries the package's MAIN/LAUNCHER activities,
 * so the assertions see which component the package manager has enabled.
 */
package com.belbeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.evtetec.mobilenetwork.utils.MobileNetworkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IconSwapperTest {
    private static final List<String> DEFAULT = Arrays.asList("com.unity3d.player.UnityPlayerActivity");

    @Test
    public void swapAppliesWhenAppLeavesScreenAndNullRestoresDefault() {
        ActivityController<MobileNetworkActivity> game = Robolectric.buildActivity(MobileNetworkActivity.class).setup();
        // Clears IconSwapper's statics so no activity or watcher from an earlier test is reused.
        IconSwapper.activity = null;
        IconSwapper.appExitWatcher = null;

        IconSwapper.swapIcon("IconBlue");
        // Right after swapIcon the launcher entry has not changed yet.
        assertEquals(DEFAULT, launcherEntries(game.get()));
        game.pause().stop();
        // Pausing and stopping the game applies the swap, leaving the IconBlue alias as the only
        // launcher entry.
        assertEquals(Arrays.asList("com.belbeza.pdt.IconBlue"), launcherEntries(game.get()));
        assertEquals("IconBlue", IconSwapper.getEnabledIcon());

        game.restart().resume();
        IconSwapper.swapIcon(null);
        // The null swap is pending too, so IconBlue is still reported until the next stop.
        assertEquals("IconBlue", IconSwapper.getEnabledIcon());
        game.pause().stop();
        assertEquals(DEFAULT, launcherEntries(game.get()));
        assertNull(IconSwapper.getEnabledIcon());
    }

    private static List<String> launcherEntries(MobileNetworkActivity activity) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(activity.getPackageName());
        List<String> names = new ArrayList<>();
        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(launcher, 0)) {
            names.add(info.activityInfo.name);
        }
        return names;
    }
}
