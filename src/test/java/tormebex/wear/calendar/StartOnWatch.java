/*
 * Launches the app the way the watch launcher does, on a 320 by 320 dp mdpi screen with native
 * graphics, and draws its whole window into a bitmap. The bitmap is written as a PNG to
 * target/calendar.png, and the month and year shown are printed. Nothing is asserted.
 */
package tormebex.wear.calendar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start, not a test: opens the app in Robolectric as the watch's launcher does and
 * leaves a picture of its screen in target/calendar.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h320dp-mdpi")
public class StartOnWatch {

    @Test
    public void start() throws Exception {
        Activity calendar = Watch.launch();
        View screen = calendar.getWindow().getDecorView();
        // Sized from the decor view, which has been laid out by the time launch returns; the
        // relative path needs an existing target folder under the working directory.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/calendar.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(calendar.getClass().getSimpleName() + " shows "
                + ((TextView) calendar.findViewById(R.id.lblMonth)).getText() + " "
                + ((TextView) calendar.findViewById(R.id.lblYear)).getText()
                + " under its header, with the weekday names and the month's days; picture: target/calendar.png");
    }
}
