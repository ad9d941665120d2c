/*
 * Runs the app's start path under Robolectric and records each screen. Cameras are registered, the
 * launcher activity is built, and the activity it starts next is built from that intent as the
 * guide. The guide's pager jumps to its fourth page and its start button is clicked; the activity
 * that click starts is built as the camera screen, and its preview surface is brought up. show()
 * drains the main looper, prints the view tree through print() and draws the decor view into a
 * PNG, while print() drops every hidden branch.
 */
package com.baidu.qingpai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README), not a test: the launcher activity under Robolectric, the host here,
 * with a back and a front camera. A first start shows the guide; its start button opens the camera
 * screen. Each screen's visible views are printed and its screenshot is written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Cameras and the flash feature are registered before any activity that may query them is
        // built.
        CameraHost.installCameras();
        Activity launcher = Robolectric.buildActivity(PaiPaiLeActivity.class).setup().get();
        // No passGuide() call comes first, so the launcher is expected to hand off to the guide,
        // and its intent is replayed here to build it.
        Intent guideIntent = shadowOf(launcher).getNextStartedActivity();
        PaiPaiLeGuide guide = Robolectric.buildActivity(PaiPaiLeGuide.class, guideIntent).setup().get();
        show(guide, "guide");
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3, false);
        show(guide, "guide-last-page");
        guide.findViewById(R.id.startruntime).performClick();
        PaiPaiLeActivity camera = Robolectric.buildActivity(PaiPaiLeActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        // The surface callbacks are fired by hand, so the preview is up before the screenshot.
        CameraHost.surfaceUp(camera.cameraController);
        show(camera, "camera");
    }

    static void show(Activity activity, String name) throws Exception {
        // Posted UI work must land before the tree is read and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        print(root, "");
        // The decor view must be laid out, since a zero width or height makes createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("   screenshot: " + file.getPath());
    }

    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        // Only ids above zero get a resource entry name, and views without one print no name.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + id + " \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ImageView || view instanceof SurfaceView || !id.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
