/*
 * Checks the launch order: a first start of the camera activity opens the guide and finishes
 * itself. The start button on the guide's last page then opens the camera activity again, and this
 * time it stays and shows the shutter.
 */
package com.baidu.qingpai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void firstStartShowsTheGuideAndItsStartButtonOpensTheCameraScreen() {
        PaiPaiLeActivity launcher = Robolectric.buildActivity(PaiPaiLeActivity.class).setup().get();
        Intent guideIntent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(PaiPaiLeGuide.class.getName(), guideIntent.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        PaiPaiLeGuide guide = Robolectric.buildActivity(PaiPaiLeGuide.class, guideIntent).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // The guide has four pages; the test jumps to the last one without animation before
        // pressing start.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        ((Button) guide.findViewById(R.id.startruntime)).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(PaiPaiLeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // Cameras are installed only now, before the second launch, which is given the guide's
        // intent.
        CameraHost.installCameras();
        PaiPaiLeActivity camera = Robolectric.buildActivity(PaiPaiLeActivity.class, next).setup().get();
        // This time the activity neither finishes nor starts anything else.
        assertTrue(!camera.isFinishing() && shadowOf(camera).getNextStartedActivity() == null);
        assertTrue(camera.findViewById(R.id.shutter).isShown());
    }
}
