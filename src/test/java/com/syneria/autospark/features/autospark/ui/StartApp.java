/*
 * Runs the settings activity through its full lifecycle on a fixed 360x720dp xhdpi screen. Native
 * graphics mode means drawing the decor view into an ARGB bitmap produces real pixels, and the
 * bitmap is saved as a lossless PNG. The same view tree is then walked to echo its visible text.
 * The test asserts nothing; its output is the image file and the console lines.
 */
package com.syneria.autospark.features.autospark.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): launches the launcher screen under Robolectric, writes a screenshot to
 * target/start.png and prints the text shown on the screen. Its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        SparkSettingsActivity activity = Robolectric.buildActivity(SparkSettingsActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // setup() has already laid out the window, so the decor view has its real size; at xhdpi's
        // 2x density the 360x720dp screen gives about a 720x1440 pixel bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // Creates the target directory when it is missing, so the output stream can open on a
        // fresh checkout.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        printText(screen);
    }

    /** Prints each shown TextView's text in drawing order; a switch also shows its state. */
    private static void printText(View view) {
        // isShown is false when this view or any ancestor is not visible, so returning here prunes
        // the whole hidden subtree.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            if (view instanceof CompoundButton) {
                // Checked buttons get the 开 prefix and unchecked ones 关; an unchecked switch
                // labelled 启用 prints "[关] 启用".
                text = (((CompoundButton) view).isChecked() ? "[开] " : "[关] ") + text;
            }
            if (!text.trim().isEmpty()) System.out.println(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Visiting children in index order gives a depth-first listing with each parent before
            // its children.
            for (int i = 0; i < group.getChildCount(); i++) printText(group.getChildAt(i));
        }
    }
}
