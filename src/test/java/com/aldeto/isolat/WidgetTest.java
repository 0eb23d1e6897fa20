/*
 * Robolectric tests for the home-screen widget provider and the transparency and font-size
 * screens. setUp stores an area, a date, the current prayer and seven prayer times in the iSolat
 * preferences and creates one widget. Each check then broadcasts an action to the provider, idles
 * the main looper and reads the inflated widget back through the shadow AppWidgetManager. The
 * tests compare the widget's text, highlight, colours and chosen layout with the preferences. They
 * also check that each settings screen keeps exactly one box ticked, has saved it once the
 * activity stops, and shows it again when reopened.
 */
package com.aldeto.isolat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Arrays;

/** J7 home-screen widget, J14 widget transparency and font size screens. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * The arrays are parallel: index 3, for example, pairs the view-id key "ZOHR", the stored time
     * "1:15" and the preference "WaktuZohor". setUp writes TIMES[i] under PREFS[i], and the first
     * test reads it back from the row named by KEYS[i].
     */
    private static final String[] KEYS = {"IMSK", "SUBH", "SYRK", "ZOHR", "ASAR", "MGRB", "ISYK"};
    private static final String[] TIMES = {"5:40", "5:50", "7:05", "1:15", "4:30", "7:20", "8:35"};
    private static final String[] PREFS = {"WaktuImsak", "WaktuSubuh", "WaktuSyuruk", "WaktuZohor",
            "WaktuAsar", "WaktuMaghrib", "WaktuIsyak"};

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = context.getSharedPreferences("iSolat", 0);
    private ShadowAppWidgetManager widgets;
    private int widgetId;

    @Before
    public void setUp() {
        // The current prayer is stored as the app's own R.string.asar text, so it matches the
        // resource text rather than a hard-coded word.
        SharedPreferences.Editor editor = settings.edit().putString("KAWASAN", "KLANG")
                .putString("TARIKH", "Rabu, 3 Mac 2027 - 25 Ramadan 1448H")
                .putString("SolatSemasa", context.getString(R.string.asar));
        for (int i = 0; i < PREFS.length; i++) editor.putString(PREFS[i], TIMES[i]);
        // commit writes synchronously, so these values are in place before the widget is created
        // and before any broadcast.
        editor.commit();
        widgets = shadowOf(AppWidgetManager.getInstance(context));
        // The widget starts on the small no-shadow layout; the tests expect the provider to
        // replace it with whatever layout the preferences pick.
        widgetId = widgets.createWidget(iSolatAppWidgetProvider.class, R.layout.isolat_widget_layout_small_no_shadow);
    }

    /**
     * Sends an explicit broadcast with the given action, idles the main looper so the provider's
     * onReceive runs, and returns the view the shadow built from the widget's latest update.
     */
    private View update(String action) {
        context.sendBroadcast(new Intent(context, iSolatAppWidgetProvider.class).setAction(action));
        shadowOf(Looper.getMainLooper()).idle();
        return widgets.getViewFor(widgetId);
    }

    /**
     * Finds a cell by the id name "widget" + key + column, such as widgetASAR2; column 1 holds the
     * prayer's label and column 2 its time.
     */
    private static TextView row(View widget, String key, int column) {
        return widget.findViewById(widget.getResources().getIdentifier("widget" + key + column, "id",
                widget.getContext().getPackageName()));
    }

    private static String text(View widget, String key, int column) {
        return row(widget, key, column).getText().toString();
    }

    /**
     * The tag under android.R.id.widget_frame holds the layout resource id the widget was built
     * from, which the assertions compare with R.layout values. With no tag, the unboxing throws
     * NullPointerException.
     */
    private static int layoutOf(View widget) {
        return (Integer) widget.getTag(android.R.id.widget_frame);
    }

    @Test
    public void widgetShowsTimesAreaDateAndCurrentPrayerOrNoData() {
        View widget = update(iSolatAppWidgetProvider.UPDATE_WIDGET);

        assertEquals("KLANG", ((TextView) widget.findViewById(R.id.widgetKawasan)).getText().toString());
        assertEquals("Rabu, 3 Mac 2027 - 25 Ramadan 1448H",
                ((TextView) widget.findViewById(R.id.widgetTarikh)).getText().toString());
        String[] labels = {"IMS", "SUB", "SYR", "ZOH", "ASR", "MGR", "ISY"};
        for (int i = 0; i < KEYS.length; i++) {
            assertEquals(labels[i], text(widget, KEYS[i], 1));
            assertEquals(TIMES[i], text(widget, KEYS[i], 2).trim());
        }
        // Only the current prayer's row is highlighted
        assertEquals(0xFFB5D731, ((ColorDrawable) row(widget, "ASAR", 1).getBackground()).getColor());
        assertEquals(0xFFB5D731, ((ColorDrawable) row(widget, "ASAR", 2).getBackground()).getColor());
        assertNull(row(widget, "ZOHR", 1).getBackground());
        assertNull(row(widget, "MGRB", 2).getBackground());

        // Next prayer: the highlight moves on
        settings.edit().putString("SolatSemasa", context.getString(R.string.maghrib)).commit();
        widget = update(iSolatAppWidgetProvider.UPDATE_WIDGET);
        assertNull(row(widget, "ASAR", 1).getBackground());
        assertEquals(0xFFB5D731, ((ColorDrawable) row(widget, "MGRB", 2).getBackground()).getColor());

        // Tapping the widget opens the home screen
        widget.findViewById(R.id.WidgetFrame).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        // No data: the no-data layout with its message
        widget = update(iSolatAppWidgetProvider.UPDATE_WIDGET_NO_DATA);
        assertEquals(R.layout.isolat_widget_no_data, layoutOf(widget));
        ArrayList<View> message = new ArrayList<>();
        widget.findViewsWithText(message, context.getString(R.string.tiada_data_widget), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, message.size());
        // The container around widgetWSOLAT1 must be GONE in the no-data layout.
        assertEquals(View.GONE, ((View) widget.findViewById(R.id.widgetWSOLAT1).getParent()).getVisibility());
        // Times again: back to the times layout
        assertEquals(R.layout.isolat_widget_layout_small_no_shadow, layoutOf(update(iSolatAppWidgetProvider.UPDATE_WIDGET)));
    }

    @Test
    public void fontFullTextAndTransparencyPickTheLayout() {
        // font_widget, fulltext, widget_transparency -> layout
        Object[][] choices = {
                {"3", true, "33", R.layout.isolat_widget_layout_big_fulltext},
                {"3", true, "FF", R.layout.isolat_widget_layout_big_fulltext_no_shadow},
                {"3", false, "00", R.layout.isolat_widget_layout_big},
                {"3", false, "CC", R.layout.isolat_widget_layout_big_no_shadow},
                {"2", false, "66", R.layout.isolat_widget_layout_small},
                {"2", true, "99", R.layout.isolat_widget_layout_small_no_shadow},
                {"1", false, "66", R.layout.isolat_widget_layout_smaller},
                {"1", false, "FF", R.layout.isolat_widget_layout_smaller_no_shadow},
        };
        for (Object[] c : choices) {
            String label = c[0] + "/" + c[1] + "/" + c[2];
            settings.edit().putString("font_widget", (String) c[0]).putBoolean("fulltext", (Boolean) c[1])
                    .putString("widget_transparency", (String) c[2]).commit();
            View widget = update(iSolatAppWidgetProvider.UPDATE_WIDGET);
            assertEquals(label, (int) (Integer) c[3], layoutOf(widget));
            // String contains works as set membership here: only "33", "00" and "66" occur as
            // two-character substrings. So "FF" gives false, and the text must then be black
            // without a shadow.
            boolean seeThrough = "33 00 66".contains((String) c[2]);
            TextView zohor = row(widget, "ZOHR", 1);
            assertEquals(label, (Boolean) c[1] ? "Zohor" : "ZOH", zohor.getText().toString());
            assertEquals(label, seeThrough ? 0xFFFFFFFF : 0xFF000000, zohor.getCurrentTextColor());
            assertEquals(label, seeThrough, zohor.getShadowRadius() > 0);
            // In see-through mode the current prayer's time, Asar from setUp, turns green;
            // otherwise it stays black like the rest.
            assertEquals(label, seeThrough ? 0xFF00FF00 : 0xFF000000, row(widget, "ASAR", 2).getCurrentTextColor());
            // The alpha is the transparency read as hex and placed in the top byte over 0x0076a3:
            // "CC" gives 204, so the area background must be 0xCC0076A3.
            int alpha = Integer.parseInt((String) c[2], 16);
            assertEquals(label, alpha << 24 | 0x0076a3,
                    ((ColorDrawable) widget.findViewById(R.id.widgetKawasan).getBackground()).getColor());
        }
        // Bigger font, bigger text
        settings.edit().putString("font_widget", "3").commit();
        float big = row(update(iSolatAppWidgetProvider.UPDATE_WIDGET), "ZOHR", 2).getTextSize();
        settings.edit().putString("font_widget", "2").commit();
        float small = row(update(iSolatAppWidgetProvider.UPDATE_WIDGET), "ZOHR", 2).getTextSize();
        settings.edit().putString("font_widget", "1").commit();
        float smaller = row(update(iSolatAppWidgetProvider.UPDATE_WIDGET), "ZOHR", 2).getTextSize();
        assertTrue(big + " " + small + " " + smaller, smaller < small && small < big);
    }

    /**
     * Returns the checked state of each given CheckBox in argument order, so Arrays.toString gives
     * a string like [true, false, false].
     */
    private static boolean[] ticks(ActivityController<?> screen, int... ids) {
        boolean[] ticked = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++) ticked[i] = ((CheckBox) screen.get().findViewById(ids[i])).isChecked();
        return ticked;
    }

    @Test
    public void transparencyAndFontScreensKeepOneChoiceAndTheWidgetFollows() {
        int[] alphas = {R.id.chk0, R.id.chk2, R.id.chk4, R.id.chk6, R.id.chk8, R.id.chk10};
        // setup runs create, start and resume; with no widget_transparency stored, the first box,
        // chk0, is ticked.
        ActivityController<Kelutsinaran> kelutsinaran = Robolectric.buildActivity(Kelutsinaran.class).setup();
        assertEquals("[true, false, false, false, false, false]", Arrays.toString(ticks(kelutsinaran, alphas)));
        kelutsinaran.get().findViewById(R.id.chk8).performClick();
        assertEquals("[false, false, false, false, true, false]", Arrays.toString(ticks(kelutsinaran, alphas)));
        // Stopping the screen must have saved the choice: chk8 is stored as "33".
        kelutsinaran.pause().stop();
        assertEquals("33", settings.getString("widget_transparency", ""));
        kelutsinaran = Robolectric.buildActivity(Kelutsinaran.class).setup();
        assertEquals("[false, false, false, false, true, false]", Arrays.toString(ticks(kelutsinaran, alphas)));

        int[] sizes = {R.id.chkBesar, R.id.chkSederhana, R.id.chkKecil};
        ActivityController<SaizFont> saizFont = Robolectric.buildActivity(SaizFont.class).setup();
        // With no font_widget stored, the middle size, chkSederhana, is ticked; chkBesar is later
        // saved as "3".
        assertEquals("[false, true, false]", Arrays.toString(ticks(saizFont, sizes)));
        saizFont.get().findViewById(R.id.chkBesar).performClick();
        assertEquals("[true, false, false]", Arrays.toString(ticks(saizFont, sizes)));
        // Unticking the chosen box keeps the choice
        saizFont.get().findViewById(R.id.chkBesar).performClick();
        saizFont.pause().stop();
        assertEquals("3", settings.getString("font_widget", ""));
        saizFont = Robolectric.buildActivity(SaizFont.class).setup();
        assertEquals("[true, false, false]", Arrays.toString(ticks(saizFont, sizes)));

        // fulltext was never set, so font "3" with the see-through "33" must give the plain big
        // layout, matching the table row "3"/false/"00".
        assertEquals(R.layout.isolat_widget_layout_big, layoutOf(update(iSolatAppWidgetProvider.UPDATE_WIDGET)));
    }
}
