/*
 * Robolectric checks of saving a row's track as the alarm or the ringtone from the row's menu.
 * With storage permission, the track's raw bytes must land in media/audio/ringtones/rings.mp3 on
 * external storage, and a media row must be inserted with the matching flag and set as the default
 * sound. Without the permission nothing is written and the permission is requested.
 */
package com.bratabex.gs.mars;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BSaveToneTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both menu choices write this same path, so the second save overwrites the bytes of the
     * first.
     */
    private final File saved = new File(Environment.getExternalStorageDirectory(), "media/audio/ringtones/rings.mp3");

    /** The device's media provider, in place of the host's, which refuses saveas's delete and insert. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Every inserted value set is kept in order, so the test can read each row's flags and
         * file path directly.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // Appends the row's 1-based position to the uri: the first insert yields id 1 and the
            // second id 2. These are the ids the default alarm and ringtone uris are expected to
            // end with.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Every delete reports 0 rows and never fails, so a delete made before the insert goes
            // through.
            return 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Rule
    public final BProcessRule process = new BProcessRule();

    private static void choose(RecyclerView list, int row, int item) {
        // Opens the row's dots menu, then calls the menu's click listener directly with the chosen
        // item, since the popup is never drawn. idle() then runs what the choice posts.
        list.getChildAt(row).findViewById(R.id.row_dots).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private byte[] raw(int id) throws Exception {
        try (InputStream in = app.getResources().openRawResource(id)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void theMenuSavesARowsTrackAsTheAlarmOrTheRingtone() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers DeviceMedia under the authority "media", so the save's MediaStore delete and
        // insert reach it.
        DeviceMedia media = Robolectric.setupContentProvider(DeviceMedia.class, "media");
        RecyclerView list = BProcessRule.launch().get().findViewById(R.id.recylerview);

        choose(list, 1, R.id.alarm);
        assertArrayEquals(raw(R.raw.track2), Files.readAllBytes(saved.toPath()));
        assertTrue(media.rows.get(0).getAsBoolean(MediaStore.Audio.Media.IS_ALARM));
        assertEquals(saved.getAbsolutePath(), media.rows.get(0).getAsString(MediaStore.MediaColumns.DATA));
        // The default alarm uri must end in id 1, the id DeviceMedia gave the first inserted row.
        assertEquals(1, ContentUris.parseId(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM)));

        choose(list, 0, R.id.ring);
        assertArrayEquals(raw(R.raw.track1), Files.readAllBytes(saved.toPath()));
        assertTrue(media.rows.get(1).getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertEquals(2, ContentUris.parseId(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE)));
    }

    @Test
    public void withoutStoragePermissionNothingIsSavedAndThePermissionIsAsked() throws Exception {
        BMainActivity main = BProcessRule.launch().get();
        choose(main.findViewById(R.id.recylerview), 1, R.id.alarm);
        assertFalse(saved.exists());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }
}
