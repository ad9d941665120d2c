/*
 * Checks the about screen: it shows the version text, its share button opens a chooser wrapping a
 * send intent, and its guide button starts PaiPaiLeGuide with fromSetting false.
 */
package com.baidu.qingpai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutSettingsTest {

    @Test
    public void showsVersionSharesAndOpensGuideAgain() {
        // setup() runs the activity through create, start and resume, so its views exist and can
        // be clicked.
        AboutSettings about = Robolectric.buildActivity(AboutSettings.class).setup().get();
        assertEquals("版本 2.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

        about.findViewById(R.id.about_share).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());

        about.findViewById(R.id.about_guide).performClick();
        Intent guide = shadowOf(about).getNextStartedActivity();
        assertEquals(PaiPaiLeGuide.class.getName(), guide.getComponent().getClassName());
        // Defaulting to true means the assertion passes only if the extra is present and set to
        // false.
        assertFalse(guide.getBooleanExtra("fromSetting", true));
    }
}
