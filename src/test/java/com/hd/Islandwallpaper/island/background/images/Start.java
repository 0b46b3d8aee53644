package com.hd.Islandwallpaper.island.background.images;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host, Robolectric (README's start command): brings up the launcher
 * activity times and prints what its screen holds. It is not a test, and the default test run
 * (classes named *Test) leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        times screen = Robolectric.buildActivity(times.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        Gallery gallery = screen.findViewById(R.id.sashreek);
        ImageView preview = screen.findViewById(R.id.synthetic);
        String[] names = screen.getResources().getStringArray(R.array.electric);
        System.out.println("Gallery lists " + gallery.getCount() + " wallpapers; selected: "
                + names[gallery.getSelectedItemPosition()]);
        if (preview.getDrawable() instanceof BitmapDrawable) {
            Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
            System.out.println("Preview shows a " + shown.getWidth() + "x" + shown.getHeight()
                    + " wallpaper, colour #" + Integer.toHexString(shown.getPixel(0, 0)));
        } else {
            System.out.println("Preview shows nothing yet");
        }
    }
}
