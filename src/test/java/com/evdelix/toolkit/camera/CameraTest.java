/*
 * Drives the camera helpers on Robolectric's shadow camera and an in-memory content provider. One
 * test follows CameraPreview and its private CameraController through several steps: opening the
 * front camera, choosing sizes, releasing on pause, reopening on resume, and taking one picture
 * from a preview frame. Others check the gallery chooser intent and result in CameraRoll, that an
 * image path lookup matches the exact id, and that a refresh during a background load closes the
 * thumbnail cursor. MediaStoreProvider serves media Uris from a SQLite database, and its onRead
 * hook lets a test act in the middle of a cursor read.
 */
package com.evdelix.toolkit.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evdelix.toolkit.view.camera.CameraPreview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @Test
    public void thePreviewOpensTheFrontCameraAtTheWidest4by3SizeReleasesItOnPauseAndCapturesOnce() {
        // A back camera with orientation 90 and a front one with 270 are registered, and the
        // preview must pick id 1, the front one.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraPreview preview = new CameraPreview(activity);
        activity.setContentView(preview);
        preview.setActive(true);
        // The cast relies on the preview holding its SurfaceView as its first child.
        SurfaceView surface = (SurfaceView) preview.getChildAt(0);
        // the surface comes up, as the system would report it
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(surface.getHolder());

        // the preview holds its controller, and the controller its camera, privately
        CameraController controller = ReflectionHelpers.getField(preview, "cameraController");
        Camera camera = ReflectionHelpers.getField(controller, "camera");
        assertEquals("the front camera", 1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(90, shadowOf(camera).getDisplayOrientation()); // (360 - 270) for a front sensor
        // Robolectric's camera offers previews 320x240, 640x480 and pictures 320x240, 640x480, 800x600
        Camera.Parameters parameters = camera.getParameters();
        // All offered sizes are 4:3; 640x480 is the widest preview and 800x600 the widest picture.
        assertEquals(640, parameters.getPreviewSize().width);
        assertEquals(800, parameters.getPictureSize().width);

        controller.onPause();
        assertTrue(shadowOf(camera).isReleased());
        controller.onResume();
        // The field is read again because resume puts a new Camera object there, and the old one
        // stays released.
        camera = ReflectionHelpers.getField(controller, "camera");
        assertFalse(shadowOf(camera).isReleased());

        List<Bitmap> results = new ArrayList<>();
        // The picture comes from the next preview frame handed to the camera's preview callback,
        // and the callback adds it to results.
        preview.takePicture(results::add);
        // 640*480*3/2 is 460800 bytes: a full Y plane plus the quarter-size interleaved chroma
        // NV21 uses.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]); // one NV21 frame
        assertEquals(1, results.size());
        // The bitmap is 500 wide, not the frame's 640.
        assertEquals(500, results.get(0).getWidth());
        // the capture stopped the preview; a pause still releases the camera and a resume reopens it
        controller.onPause();
        assertTrue(shadowOf(camera).isReleased());
        controller.onResume();
        assertFalse(shadowOf((Camera) ReflectionHelpers.getField(controller, "camera")).isReleased());
    }

    @Test
    public void theGalleryChooserAsksForAnImageAndThePickedImageIsHandedBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraRoll.showGallery(activity, true);
        // The chooser wraps ACTION_GET_CONTENT for images as its main intent and offers
        // ACTION_PICK for images as its first initial intent.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent get = started.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", get.getAction() + " " + get.getType());
        Intent pick = (Intent) started.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(Intent.ACTION_PICK + " image/*", pick.getAction() + " " + pick.getType());

        // Robolectric's media store makes the picture from the Uri's name
        Uri picked = Uri.parse("content://media/external/images/media/7");
        Intent result = new Intent().setData(picked);
        // The result is handed back with the request code the chooser was started with, and a
        // Bitmap for the picked Uri is returned.
        Bitmap bitmap = CameraRoll.onActivityResult(activity, started.requestCode, Activity.RESULT_OK, result);
        assertEquals("Bitmap for " + picked, shadowOf(bitmap).getDescription());
    }

    /**
     * The media store in memory: a table per Uri's last segment ("media", "thumbnails"). It keeps
     * the last cursor and runs onRead as a number is read from it.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * A null path gives a fresh in-memory database per provider, so each test creates the
         * tables it reads.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);
        Cursor cursor;
        /**
         * The default does nothing, so reads have no side effect unless a test sets the hook.
         */
        Runnable onRead = () -> { };

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // GROUP BY and HAVING are passed as null, and the cursor is kept so a test can later
            // check whether it was closed.
            cursor = db.query(uri.getLastPathSegment(), columns, where, args, null, null, order);
            return new CursorWrapper(cursor) {
                // Only getLong is wrapped, and the hook runs before the value is returned, so
                // whatever it does happens in the middle of the read.
                @Override public long getLong(int column) { onRead.run(); return super.getLong(column); }
            };
        }
        /**
         * Writes and types are not served; tests fill the tables directly through db.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void anImagesPathIsItsOwnWhenAnotherIdEndsInTheSameDigits() {
        MediaStoreProvider media = Robolectric.buildContentProvider(MediaStoreProvider.class).create("media").get();
        media.db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _data TEXT)");
        // Ids 7 and 17 both end in 7, so the lookup for 7 must return only 7's own path.
        media.db.execSQL("INSERT INTO media VALUES (7, '/sdcard/7.jpg'), (17, '/sdcard/17.jpg')");
        assertEquals("/sdcard/7.jpg", CameraRoll.imagePathForThumbId(RuntimeEnvironment.getApplication().getContentResolver(), 7));
    }

    @Test
    public void aRefreshWhileTheRollIsLoadingClosesTheThumbnailCursor() {
        MediaStoreProvider media = Robolectric.buildContentProvider(MediaStoreProvider.class).create("media").get();
        media.db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, image_id INTEGER, kind INTEGER)");
        media.db.execSQL("INSERT INTO thumbnails VALUES (1, 7, 1), (2, 17, 1)");
        List<Runnable> background = new ArrayList<>();
        // Task work is collected in a list instead of run, so the test chooses when the load runs
        // and on which thread, here its own.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        CameraRoll roll = new CameraRoll(RuntimeEnvironment.getApplication());
        media.onRead = roll::refresh; // the refresh comes as the load reads its first row
        // The load runs on this thread, and its first getLong fires the refresh.
        background.get(0).run();
        // Thread.interrupted also clears the flag, so it does not carry into later code on this
        // thread.
        Thread.interrupted(); // the refresh cancelled the load by interrupting its thread, this one
        // This is the cursor the load had open when the refresh came.
        assertTrue(media.cursor.isClosed());
    }

    /**
     * Only the facing and the sensor orientation are set before the camera info is registered with
     * the shadow.
     */
    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }
}
