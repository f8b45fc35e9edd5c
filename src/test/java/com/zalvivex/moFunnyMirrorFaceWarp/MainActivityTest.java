/*
 * Launches MainActivity through the package's launcher intent, then checks the ad networks it
 * logs, the start button's target and the ad gate driven by the static mShowAds time.
 */
package com.zalvivex.moFunnyMirrorFaceWarp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() {
        // Reset, because adGateGoesOnWhenNoAdIsReadyEvenRightAfterAnAd writes the current time
        // into this static field.
        MainActivity.mShowAds = 0;
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Confirms MainActivity is the launcher entry before that intent is used.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        TestSupport.idle(0);
    }

    @Test
    public void appStartsAndAsksEachAdNetworkInTurn() {
        List<String> asked = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only tags with this suffix are collected, in log order.
            if (item.tag.endsWith("StandIn")) {
                asked.add(item.tag);
            }
        }
        assertEquals(Arrays.asList("AdMobStandIn", "InMobiStandIn", "MillennialStandIn"), asked);
    }

    @Test
    public void previewButtonStartsPreviewActivity() {
        startButton().performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void adGateGoesOnWhenNoAdIsReadyEvenRightAfterAnAd() {
        // Even with a fresh time, the press must go straight to PreviewActivity when no ad is
        // ready.
        MainActivity.mShowAds = System.currentTimeMillis();
        startButton().performClick();
        assertEquals(PreviewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.execAdsAction(new Intent(activity, PhotoActivity.class), 7);
        // execAdsAction must pass its request code on to startActivityForResult.
        assertEquals(7, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    private Button startButton() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The start button is the first child of the layout's root view.
        return (Button) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }
}
