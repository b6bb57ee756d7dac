/*
 * Tests the AC brand list when a downloaded archive exists. The before-method writes
 * Remotes/ac.zip under the external files directory with a single entry font/fonts2.txt, holding
 * the bytes of the built-in font/fonts1.txt asset. It also stores "Americool,Zenon" as the AC
 * brand list in shared preferences. The first test expects exactly those two rows and expects that
 * tapping Zenon unpacks the entry into Remotes/Unzip and starts the intro without a "data" extra.
 * The second test expects a built-in brand to open from the assets, and expects that once the
 * archive is deleted, a pause and resume brings back the 38 built-in brands.
 */
package com.zenradex.allremote.remotecontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavo.control.universal.forall.tv.activity.MainMenuActivity;
import com.zenradex.allremote.remotecontroller.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class Brands_AirConditionerTest {

    private Application app;
    private File archive;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // AsyncTask background work now runs on the calling thread, but its result is still posted
        // to the main looper; the test idles the looper for it after a tap.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.buildActivity(MainMenuActivity.class).setup();

        // A downloaded archive: Zenon is the second name of the list, so its remotes are font/fonts2.txt,
        // encrypted as the app's own (the bytes of the sample AC asset).
        archive = new File(app.getExternalFilesDir(null), "Remotes/ac.zip");
        archive.getParentFile().mkdirs();
        // try-with-resources closes the ZipOutputStream, which writes the archive's central
        // directory; an unclosed archive could not be read back.
        try (InputStream sample = app.getAssets().open("font/fonts1.txt");
             ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("font/fonts2.txt"));
            zip.write(sample.readAllBytes());
            zip.closeEntry();
        }
        // commit writes synchronously, so the brand list is stored before the AC screen reads it.
        app.getSharedPreferences("remote_control_shared_prefs", Context.MODE_PRIVATE).edit()
                .putString("SelectACActivity_data", "Americool,Zenon").commit();
    }

    /**
     * The list is measured and laid out at 1080x1920, so getChildAt returns real row views; an
     * unlaid list has no children.
     */
    private static ListView list(Brands_AirConditioner screen) {
        ListView list = screen.findViewById(R.id.listviewACBrand);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Child index equals adapter position only while the first row sits at the top, which holds
     * right after a fresh layout.
     */
    private static String row(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.txt_tvbranname)).getText().toString();
    }

    @Test
    public void listsTheArchiveBrandsAndOpensOneNotBuiltInFromTheArchive() {
        Brands_AirConditioner screen = Robolectric.buildActivity(Brands_AirConditioner.class).setup().get();
        ListView list = list(screen);
        assertEquals(2, list.getCount());
        assertEquals("Americool", row(list, 0));
        assertEquals("Zenon", row(list, 1));

        shadowOf(list).performItemClick(1);
        // The unzip result is delivered on the main looper, so it must run before the file and the
        // started intent are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(app.getExternalFilesDir(null), "Remotes/Unzip/font/fonts2.txt").exists());
        Intent intro = shadowOf(screen).getNextStartedActivity();
        assertEquals("fonts2.txt", intro.getStringExtra("remote"));
        // No "data" extra here, against "fromassets" for a built-in brand, marks a remote to be
        // read from the unpacked archive.
        assertFalse(intro.hasExtra("data"));
        RemoteIntroActivity introScreen = Robolectric.buildActivity(RemoteIntroActivity.class, intro).setup().get();
        // The count of 4 comes from fonts2.txt, which holds the same bytes as the built-in
        // fonts1.txt.
        assertEquals("We found 4 remotes for your Zenon AC", ((TextView) introScreen.findViewById(R.id.txt0)).getText().toString());
    }

    @Test
    public void builtInBrandOpensFromAssetsAndWithoutTheArchiveTheBuiltInListReturns() {
        ActivityController<Brands_AirConditioner> controller = Robolectric.buildActivity(Brands_AirConditioner.class).setup();
        Brands_AirConditioner screen = controller.get();
        shadowOf(list(screen)).performItemClick(0);
        Intent intro = shadowOf(screen).getNextStartedActivity();
        assertEquals("fonts1.txt", intro.getStringExtra("remote"));
        assertEquals("fromassets", intro.getStringExtra("data"));

        archive.delete();
        // Pausing and resuming the same screen makes it reload its list, now without the archive.
        controller.pause().resume();
        ListView list = list(screen);
        assertEquals(38, list.getCount());
        assertEquals("Americool", row(list, 0));
        assertEquals("Aux", row(list, 1));
    }
}
