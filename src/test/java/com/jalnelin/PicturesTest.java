/*
 * Covers the Pictures screen: the gallery list downloaded once and kept in Singleton, the offline
 * warning, the picture detail with its report dialog, and sending a new picture taken by the
 * camera or picked from the gallery. MediaStoreProvider stands in for the device's media store
 * under the authority "media", so the camera and gallery flows receive content URIs that resolve
 * to files under data. Sent reports and uploads are checked through the base class's server, and
 * stopping that server drives the failure paths. The last test calls the static helpers behind the
 * screens directly.
 */
package com.jalnelin;

import static com.jalnelin.MainActivityTest.shown;
import static com.jalnelin.MainActivityTest.tap;
import static com.jalnelin.MainActivityTest.tapRow;
import static com.jalnelin.MenuTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.jalnelin.model.PicturesModel;
import com.jalnelin.model.Singleton;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import com.jalnelin.util.JSONParser;

public class PicturesTest extends AppTestBase {

    /** The device's media store: it scans files into content URIs, and every picked image's DATA column is the file the test names. */
    public static class MediaStoreProvider extends DeviceProvider {
        /**
         * Set by a test before the gallery pick; query serves this file path for any URI it is
         * asked about.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor.addRow needs as many values as the projection has columns, so this
            // provider serves single-column queries only, such as one asking for DATA.
            MatrixCursor images = new MatrixCursor(projection);
            images.addRow(new Object[] {path});
            return images;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Whatever method is called on the media authority gets this fixed content URI back;
            // the camera test later expects it as the capture intent's EXTRA_OUTPUT.
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return scanned;
        }
    }

    private MainActivity openPictures() {
        MainActivity main = launch();
        tap(main, R.id.buttonPictures);
        return main;
    }

    @Test
    public void galleryDownloadsTheListOnceAndShowsDatesAndImages() throws Exception {
        MainActivity main = openPictures();
        GridView grid = (GridView) main.findViewById(R.id.grid_view);
        assertEquals(2, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        // Picture dates are shown as day/month/year.
        assertEquals("01/03/2015", text(first, R.id.date_for_picture));
        assertEquals("PicassoDrawable", loaded((ImageView) first.findViewById(R.id.pictures)).getClass().getSimpleName());

        // With the server stopped, returning to Pictures still lists two pictures, taken from
        // Singleton rather than downloaded again.
        server.stop();
        tap(main, R.id.buttonAttraction);
        tap(main, R.id.buttonPictures);
        assertEquals(2, ((GridView) main.findViewById(R.id.grid_view)).getAdapter().getCount());
        assertEquals(2, Singleton.getInstance().getPicturesModel().size());
    }

    @Test
    public void galleryOfflineWarnsThenShowsAttractions() {
        MainActivity main = launch();
        offline();
        // The Pictures fragment is put in place directly, bypassing the drawer's own offline
        // check, so the fragment's own warning is what shows.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, new Pictures()).commit();
        idle(0);
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button dismisses the warning and sends the user back to Attractions.
        warning.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(0);
        assertTrue(shown(main) instanceof Attractions);
    }

    @Test
    public void pictureDetailAndReport() {
        ActivityController<MainActivity> controller = launchController();
        tap(controller.get(), R.id.buttonPictures);
        tapRow((GridView) controller.get().findViewById(R.id.grid_view), 1);
        // Grid row 1 opens the detail of the second picture, which must survive a full recreate
        // with its date and description.
        controller.recreate();
        idle(0);
        MainActivity main = controller.get();
        View detail = shown(main).getView();
        assertEquals("08/03/2015", text(detail, R.id.date_detail));
        assertEquals("Rock na pista", text(detail, R.id.description_detail));

        detail.findViewById(R.id.denounce).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        Spinner reasons = (Spinner) report.findViewById(R.id.spinner_reason);
        // The report dialog offers six reasons.
        assertEquals(6, reasons.getAdapter().getCount());
        ((EditText) report.findViewById(R.id.comment)).setText("Foto de outra festa");
        report.findViewById(R.id.button_denounce).performClick();
        // With the spinner on its first entry and no contact, sending is refused with a toast and
        // the dialog stays open.
        assertEquals(main.getString(R.string.fixed_all_fields), ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShowing());

        reasons.setSelection(2);
        idle(0);
        ((EditText) report.findViewById(R.id.comment)).setText("");
        ((EditText) report.findViewById(R.id.contact)).setText("eu@example.com");
        // A reason and contact without a comment are refused too; the dialog stays and the server
        // records nothing.
        report.findViewById(R.id.button_denounce).performClick();
        assertTrue(report.isShowing());
        assertTrue(server.reports().isEmpty());

        ((EditText) report.findViewById(R.id.comment)).setText("Foto de outra festa");
        report.findViewById(R.id.button_denounce).performClick();
        idle(0);
        assertFalse(report.isShowing());
        Map<String, String> sent = server.reports().get(0);
        assertEquals("2", sent.get("picture_id"));
        assertEquals("Foto de outra festa", sent.get("description"));
        assertEquals("eu@example.com", sent.get("contact"));
        // Row 1 is picture id 2, and the reason is sent as the spinner's selected position, here
        // 2.
        assertEquals("2", sent.get("reason"));
    }

    @Test
    public void sendingAPictureFromTheCameraOrTheGallery() throws Exception {
        ActivityController<MainActivity> controller = launchController();
        MainActivity main = controller.get();
        tap(main, R.id.buttonPictures);
        // The provider, mounted storage and a camera feature must all be in place before
        // send_pictures is clicked, since the choice dialog's options depend on them.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        main.findViewById(R.id.send_pictures).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.cancel).performClick();
        assertFalse(choice.isShowing());

        main.findViewById(R.id.send_pictures).performClick();
        choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.newPicture).performClick();
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals("content://media/external/images/media/1", camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        // The capture intent leads the app to create a file under DCIM/Corner Bar; no camera
        // writes it, so the test fills that file with a real image before delivering RESULT_OK.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Corner Bar").listFiles()[0];
        Files.copy(new File(data, "images/pictures/festa1.png").toPath(), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
        idle(0);
        assertFalse(choice.isShowing());
        assertTrue(shown(main) instanceof SendPicture);
        // 80 is the width of the bitmap the SendPicture screen shows after decoding the captured
        // file.
        assertEquals(80, ((android.graphics.drawable.BitmapDrawable) ((ImageView) main.findViewById(R.id.image_selected)).getDrawable())
                .getBitmap().getWidth());

        main.onBackPressed();
        idle(0);
        // The path is set before the pick so the provider resolves the picked URI to festa2.png.
        MediaStoreProvider.path = new File(data, "images/pictures/festa2.png").getPath();
        main.findViewById(R.id.send_pictures).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.chosseInternalPicture).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        idle(0);
        controller.recreate();
        idle(0);
        main = controller.get();
        SendPicture send = (SendPicture) shown(main);
        assertTrue(send.mBitmapImageSelected != null);
        // After recreate the fragment keeps its decoded bitmap and shows that same bitmap object
        // in its image view.
        assertSame(send.mBitmapImageSelected, ((android.graphics.drawable.BitmapDrawable) send.mImageSelected.getDrawable()).getBitmap());

        main.findViewById(R.id.send_picture_seleted).performClick();
        // An empty description is refused with a toast before anything is sent.
        assertEquals(main.getString(R.string.field_description_is_not_nulll), ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.description)).setText("Galera na pista");
        main.findViewById(R.id.send_picture_seleted).performClick();
        idle(0);
        assertEquals("Foto enviada com sucesso!", ShadowToast.getTextOfLatestToast());
        JSONArray listed = new JSONParser().makeHttpRequest("http://server.example/api/all-pictures", "GET", null).getJSONArray("result");
        // The upload lands third in the server's list, after the two existing pictures, so it is
        // read back at index 2.
        assertEquals("Galera na pista", listed.getJSONObject(2).getString("description"));

        server.stop();
        // With the server stopped, the same send reports failure through a toast instead.
        main.findViewById(R.id.send_picture_seleted).performClick();
        idle(0);
        assertEquals("N\u00e3o foi poss\u00edvel enviar a foto.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sampleSizeLookupByIdAndPictureDates() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        // For a 4000 by 3000 image, 1080 by 1920 wanted gives a sample size of 2 and 300 by 300
        // gives 8; an 800 by 600 image already below the wanted size gives 1.
        assertEquals(2, Pictures.calculateInSampleSize(options, 1080, 1920));
        assertEquals(8, Pictures.calculateInSampleSize(options, 300, 300));
        options.outWidth = 800;
        options.outHeight = 600;
        assertEquals(1, Pictures.calculateInSampleSize(options, 1080, 1920));

        PicturesModel first = new PicturesModel();
        first.setId(4);
        PicturesModel second = new PicturesModel();
        second.setId(9);
        Singleton.getInstance().addPicturesModel(first);
        Singleton.getInstance().addPicturesModel(second);
        // Lookup by id returns the stored instance itself; an id not stored gives null.
        assertSame(second, Singleton.getInstance().getCurrentPictures(9));
        assertNull(Singleton.getInstance().getCurrentPictures(5));

        assertEquals("31/12/2015", first.getDateFormated("2015-12-31 23:59:00"));
        // A date-time string is reformatted to day/month/year, and text that does not parse gives
        // an empty string.
        assertEquals("", first.getDateFormated("ontem"));
    }
}
