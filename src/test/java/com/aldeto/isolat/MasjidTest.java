/*
 * Robolectric tests of the nearby masjid list, the detail screen, adding a masjid and uploading
 * its photo, run against a StandIn serving a folder whose masjid.txt holds tab-separated id, name,
 * latitude, longitude, address and image. storeMasjids writes three rows, openList opens
 * SenaraiMasjidActivity and broadcasts a fixed position, and stored reads masjid.txt back so a
 * test can see what a submit or upload changed on the served side. Every controller added to
 * opened is paused, stopped and destroyed after each test. The photo test supplies the gallery
 * result through the shadow content resolver and then downloads the served image to compare its
 * bytes.
 */
package com.aldeto.isolat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J16 nearby masjid list, J17 masjid detail, J18 adding a masjid, J19 sending its photo. */
@RunWith(RobolectricTestRunner.class)
public class MasjidTest {

    /**
     * The fixed device position: Masjid Sultan Salahuddin lies about 0.6 km away, Masjid Diraja
     * Klang 8.69 km and Masjid Negara about 20 km, which sets the expected sort order.
     */
    private static final double LAT = 3.0738, LON = 101.5183;
    private final Application context = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // Tearing down every screen a test opened keeps activities from one test running into the
        // next.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    /** The stand-in's data folder with three stored masjids, none of them nearest by line order. */
    private File storeMasjids() throws Exception {
        File data = new File(context.getCacheDir(), "server");
        data.mkdirs();
        // File order is Negara, Salahuddin, Klang, the reverse of nearest-first for the first and
        // last, so a list shown in file order fails the test. Each line ends with a tab, leaving
        // the sixth (image) field empty.
        Files.write(new File(data, "masjid.txt").toPath(), ("1\tMasjid Negara\t3.1420\t101.6918\tJalan Perdana, KL\t\n"
                + "2\tMasjid Sultan Salahuddin\t3.0789\t101.5208\tPersiaran Masjid, Shah Alam\t\n"
                + "3\tMasjid Diraja Klang\t3.0449\t101.4456\tJalan Istana, Klang\t\n").getBytes(StandardCharsets.UTF_8));
        return data;
    }

    private static List<String[]> stored(File data) throws Exception {
        List<String[]> rows = new ArrayList<>();
        // The limit of -1 keeps trailing empty strings, so every row splits into six fields even
        // when the image field is empty.
        for (String line : Files.readAllLines(new File(data, "masjid.txt").toPath())) rows.add(line.split("\t", -1));
        return rows;
    }

    /** Opens the list and sends it a location fix the way LocationService does. */
    private ActivityController<SenaraiMasjidActivity> openList() {
        ActivityController<SenaraiMasjidActivity> list = Robolectric.buildActivity(SenaraiMasjidActivity.class).setup();
        opened.add(list);
        // Sending the fix directly means no location provider is needed for the list.
        LocationService.broadcastLocation(context, LAT, LON);
        return list;
    }

    private static ListView listView(Activity list) {
        return list.findViewById(R.id.lvMasjid);
    }

    private static List<String> names(Activity list) {
        List<String> names = new ArrayList<>();
        ListView lv = listView(list);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) names.add(((SenaraiMasjid) lv.getAdapter().getItem(i)).getNama());
        return names;
    }

    private static boolean addButtonShown(Activity list) {
        RoboMenu menu = new RoboMenu(list);
        // onCreateOptionsMenu and then onPrepareOptionsMenu are called in the framework's order,
        // so visibility set while preparing is what gets checked.
        list.onCreateOptionsMenu(menu);
        list.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.action_addMasjid).isVisible();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void nearbyListShowsStoredMasjidsNearestFirst() throws Exception {
        try (StandIn server = new StandIn(storeMasjids(), "127.0.0.1")) {
            ActivityController<SenaraiMasjidActivity> list = openList();
            // Opening the list is expected to start ActivateGPS with getgps set to true.
            Intent gps = shadowOf(context).getNextStartedService();
            assertEquals(ActivateGPS.class.getName(), gps.getComponent().getClassName());
            assertTrue(gps.getBooleanExtra("getgps", false));

            // The list fills after a network reply, so the test waits until all three rows are in
            // the adapter.
            StandIn.await(() -> listView(list.get()).getAdapter().getCount() == 3);
            assertEquals(Arrays.asList("Masjid Sultan Salahuddin", "Masjid Diraja Klang", "Masjid Negara"), names(list.get()));
            assertTrue(addButtonShown(list.get()));
        }
    }

    @Test
    public void listUsesTheFallbackHostAndSaysNoInternetWhenBothAreDown() throws Exception {
        try (StandIn server = new StandIn(storeMasjids(), "127.0.0.2")) {
            ActivityController<SenaraiMasjidActivity> list = openList();
            StandIn.await(() -> listView(list.get()).getAdapter().getCount() == 3);
            assertEquals("Masjid Sultan Salahuddin", names(list.get()).get(0));
            list.pause();
        }

        // After the block closes, neither address answers: the list shows the internet_tiada
        // toast, stays empty and hides the add button.
        ActivityController<SenaraiMasjidActivity> list = openList();
        String noInternet = context.getString(R.string.internet_tiada);
        StandIn.await(() -> noInternet.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, listView(list.get()).getAdapter().getCount());
        assertFalse(addButtonShown(list.get()));
    }

    @Test
    public void tappedMasjidShowsItsDistanceNameAndAddress() throws Exception {
        ActivityController<SenaraiMasjidActivity> list;
        try (StandIn server = new StandIn(storeMasjids(), "127.0.0.1")) {
            list = openList();
            StandIn.await(() -> listView(list.get()).getAdapter().getCount() == 3);
        }
        ListView lv = listView(list.get());
        // Position 1 in the nearest-first list is Masjid Diraja Klang, the third line of the file.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        Intent open = shadowOf(list.get()).getNextStartedActivity();
        // Robolectric only records started activities, so the detail screen is built from the
        // intent the list tried to start.
        ActivityController<SenaraiMasjidDetailActivity> detail =
                Robolectric.buildActivity(SenaraiMasjidDetailActivity.class, open).setup();
        opened.add(detail);
        assertEquals("8.69 km", text(detail.get(), R.id.tvJarak));
        assertEquals("Masjid Diraja Klang", text(detail.get(), R.id.tvNama));
        assertEquals("Jalan Istana, Klang", text(detail.get(), R.id.tvAlamat));

        // No maps app is installed in the test environment, so Navigate falls back to the
        // no_googlemap toast.
        detail.get().findViewById(R.id.btNavigate).performClick();
        assertEquals(context.getString(R.string.no_googlemap), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void masjidMarkedOnTheMapIsSentAndStored() throws Exception {
        File data = storeMasjids();
        try (StandIn server = new StandIn(data, "127.0.0.1")) {
            ActivityController<MasjidBaru> controller = Robolectric.buildActivity(MasjidBaru.class).setup();
            opened.add(controller);
            MasjidBaru screen = controller.get();
            View submit = screen.findViewById(R.id.addnewMasjid);
            // The submit button checks the name first (masukkan_nama_masjid) and then the location
            // (tandakan_lokasi), before anything is sent.
            submit.performClick();
            assertEquals(context.getString(R.string.masukkan_nama_masjid), ShadowToast.getTextOfLatestToast());

            ((EditText) screen.findViewById(R.id.namaMasjid)).setText("Surau Al-Ikhlas");
            submit.performClick();
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(context.getString(R.string.tandakan_lokasi)));

            // The user's fix centres the map; a tap at its centre marks that point
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(LAT);
            here.setLongitude(LON);
            here.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
            // Idling lets the simulated fix reach the map so that it is centred on LAT and LON.
            shadowOf(Looper.getMainLooper()).idle();
            View map = screen.getSupportFragmentManager().findFragmentById(R.id.map).getView();
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // A DOWN followed by an UP at the same centre point forms a tap, which marks the
                // fix's coordinates.
                map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, map.getWidth() / 2f, map.getHeight() / 2f, 0));
            }
            // A second tap while the first request is on its way sends nothing more
            submit.performClick();
            // Only one request may go out: the row count of 4 below shows that the second click
            // added nothing.
            submit.performClick();

            // After the reply, the screen opens KemaskiniGambarMasjid for the new masjid, whose id
            // "4" follows the three stored ids.
            StandIn.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
            Intent photo = shadowOf(screen).getNextStartedActivity();
            assertEquals(KemaskiniGambarMasjid.class.getName(), photo.getComponent().getClassName());
            assertEquals("4", photo.getStringExtra("id_masjid"));
            assertEquals(context.getString(R.string.tk_hantar), ShadowToast.getTextOfLatestToast());
            // The stored row holds the name in upper case, the tapped coordinates, an empty
            // address and DEFAULT.png as the image.
            assertEquals(Arrays.asList("4", "SURAU AL-IKHLAS", "3.0738", "101.5183", "", "DEFAULT.png"),
                    Arrays.asList(stored(data).get(3)));
            assertEquals(4, stored(data).size());
        }
    }

    @Test
    public void chosenPhotoIsSentAndServedForThatMasjid() throws Exception {
        File data = storeMasjids();
        File image = new File(context.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // An 8 by 8 JPEG gives real image bytes whose exact copy must come back from the
            // server.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        byte[] bytes = Files.readAllBytes(image.toPath());
        // The gallery hands back a content Uri; its provider serves the file the test wrote
        Uri chosen = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        // The supplier cannot throw checked exceptions, so a missing file becomes an
        // AssertionError.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(chosen, () -> {
            try {
                return new FileInputStream(image);
            } catch (FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        try (StandIn server = new StandIn(data, "127.0.0.1")) {
            // Id "2" is Masjid Sultan Salahuddin, which stored returns at index 1.
            Intent open = new Intent(context, KemaskiniGambarMasjid.class).putExtra("id_masjid", "2")
                    .putExtra("gambar", SenaraiMasjid.BASE_URL + "upload/low_res/DEFAULT.png");
            ActivityController<KemaskiniGambarMasjid> controller = Robolectric.buildActivity(KemaskiniGambarMasjid.class, open).setup();
            opened.add(controller);
            KemaskiniGambarMasjid screen = controller.get();
            // Sending before a photo is picked shows the pilih_gambar toast.
            screen.findViewById(R.id.btnHantar).performClick();
            assertEquals(context.getString(R.string.pilih_gambar), ShadowToast.getTextOfLatestToast());

            screen.findViewById(R.id.btnPilih).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            // The pick is answered with RESULT_OK and the chosen content Uri, as a gallery would
            // answer.
            shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
            screen.findViewById(R.id.btnHantar).performClick();

            // The screen finishes once the upload has been answered.
            StandIn.await(screen::isFinishing);
            assertEquals(context.getString(R.string.tk_hantar), ShadowToast.getTextOfLatestToast());
            // The sixth field of row id 2 now names the uploaded file, and that file served under
            // upload/low_res must match the JPEG byte for byte.
            String gambar = stored(data).get(1)[5];
            try (InputStream served = new URL(SenaraiMasjid.BASE_URL + "upload/low_res/" + gambar).openStream()) {
                assertArrayEquals(bytes, served.readAllBytes());
            }
        }
    }
}
