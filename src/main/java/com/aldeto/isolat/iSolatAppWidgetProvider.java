package com.aldeto.isolat;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.widget.RemoteViews;

public class iSolatAppWidgetProvider extends AppWidgetProvider {

	/**
	 * These statics are shared with the static prepare_widget and are rewritten on every onUpdate.
	 */
	private static String WaktuSolatSemasa;
	private static String widget_transparency;
	private SharedPreferences settings;
	public static final String PREFS_NAME = "iSolat";
	private static boolean high_transparency = false;
	private boolean no_data = false;
	public static final String UPDATE_WIDGET = "com.aldeto.isolat.UPDATE_WIDGET";
	public static final String UPDATE_WIDGET_NO_DATA = "com.aldeto.isolat.UPDATE_WIDGET_NO_DATA";

	// The onUpdate() method creates all of the widgets' RemoteView objects,
	// defines click listeners for each widget instance, and tells the
	// AppWidgetManager how to apply them.
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		// read setting for font size in widget
		settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// The font size is stored as a string: "1" is the smaller layout, "2" small and "3" big.
		String font_widget = settings.getString("font_widget", "2"); //2=small,3=big
		widget_transparency = settings.getString("widget_transparency", "FF");
		// Only the alpha values "66", "33" and "00" count as high transparency. These select the
		// shadowed layouts and white text so the times stay readable over the wallpaper.
		if(widget_transparency.equals("66") || widget_transparency.equals("33") || widget_transparency.equals("00")){
			high_transparency = true;
		} else {
			high_transparency = false;
		}
		final int N = appWidgetIds.length;
		// Perform this loop procedure for each App Widget that belongs to this
		// provider
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			// for pending intent: when clicked go to main activity
			Intent intent = new Intent(context, MainActivity.class);
			// Put the AppWidget ID into the Intent extra
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// Required because the activity is started from outside an activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// give each widget's intent its own data so the pending intents stay distinct
			intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
			// Request code 0 is the same for all widgets; the per-widget data URI set above is
			// what keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT does not overwrite
			// another widget's extra.
			PendingIntent pendIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			// get view
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.isolat_widget_layout_small_no_shadow);
			
			// check preference if full text or abbreviated text exist
			Boolean fulltext = settings.getBoolean("fulltext", false);
			// The suffix picks the full-text string resources through res_byname, for example
			// "IMSK" becomes "IMSK_F".
			String full = "";
			if(fulltext){
				full = "_F";
			}

			// Any failure while inflating leaves views as the small no-shadow layout built above.
			// A font_widget value other than "1", "2" or "3" also falls back to that layout.
			try {
				if(no_data){
					views = new RemoteViews(context.getPackageName(), R.layout.isolat_widget_no_data);
				} else if (font_widget.equals("3")) { // choose the layout
					if(fulltext){
						if(high_transparency){
							views = new RemoteViews(context.getPackageName(),
								R.layout.isolat_widget_layout_big_fulltext);
						} else {
							views = new RemoteViews(context.getPackageName(),
								R.layout.isolat_widget_layout_big_fulltext_no_shadow);
						}
					} else {
						if(high_transparency){
							views = new RemoteViews(context.getPackageName(),
								R.layout.isolat_widget_layout_big);
						} else {
							views = new RemoteViews(context.getPackageName(),
								R.layout.isolat_widget_layout_big_no_shadow);
						}
					}
				} else if (font_widget.equals("2")) { // default ukuran small
					if(high_transparency){
						views = new RemoteViews(context.getPackageName(),
								R.layout.isolat_widget_layout_small);
					} else {
						views = new RemoteViews(context.getPackageName(), R.layout.isolat_widget_layout_small_no_shadow);
					}
				} else if (font_widget.equals("1")) {
					if(high_transparency){
						views = new RemoteViews(context.getPackageName(),
								R.layout.isolat_widget_layout_smaller);
					} else {
						views = new RemoteViews(context.getPackageName(), R.layout.isolat_widget_layout_smaller_no_shadow);
					}
				}

			} catch (Exception e) {
			}

			// Attach an on-click listener to the widget frame
			views.setOnClickPendingIntent(R.id.WidgetFrame, pendIntent);

			// update the prayer time on the widget
			views.setTextViewText(R.id.widgetKawasan,
					settings.getString("KAWASAN", ""));
			// The preference value is used as the alpha byte: "#"+"66"+"0076a3" gives "#660076a3".
			// It must stay two hex digits, or parseColor throws and the update for every later
			// widget is lost.
			views.setInt(R.id.widgetKawasan, "setBackgroundColor", Color.parseColor("#"+widget_transparency+"0076a3"));
			views.setTextViewText(R.id.widgetTarikh,
					settings.getString("TARIKH", ""));
			views.setInt(R.id.widgetTarikh, "setBackgroundColor", Color.parseColor("#"+widget_transparency+"0076a3"));
			
			views.setInt(R.id.widgetWSOLAT1, "setBackgroundColor", Color.parseColor("#"+widget_transparency+"ffffff"));
			views.setInt(R.id.widgetWSOLAT2, "setBackgroundColor", Color.parseColor("#"+widget_transparency+"ffffff"));
			
			if(high_transparency){
				views.setTextColor(R.id.widgetIMSK1, Color.parseColor("#ffffff"));
				views.setTextColor(R.id.widgetSUBH1, Color.parseColor("#ffffff"));
				views.setTextColor(R.id.widgetSYRK1, Color.parseColor("#ffffff"));
				views.setTextColor(R.id.widgetZOHR1, Color.parseColor("#ffffff"));
				views.setTextColor(R.id.widgetASAR1, Color.parseColor("#ffffff"));
				views.setTextColor(R.id.widgetMGRB1, Color.parseColor("#ffffff"));
				views.setTextColor(R.id.widgetISYK1, Color.parseColor("#ffffff"));
				views.setTextColor(R.id.widgetIMSK2, Color.parseColor("#ffffff"));
				views.setTextColor(R.id.widgetSUBH2, Color.parseColor("#ffffff"));
				views.setTextColor(R.id.widgetSYRK2, Color.parseColor("#ffffff"));
				views.setTextColor(R.id.widgetZOHR2, Color.parseColor("#ffffff"));
				views.setTextColor(R.id.widgetASAR2, Color.parseColor("#ffffff"));
				views.setTextColor(R.id.widgetMGRB2, Color.parseColor("#ffffff"));
				views.setTextColor(R.id.widgetISYK2, Color.parseColor("#ffffff"));
			} else {
				views.setTextColor(R.id.widgetIMSK1, Color.parseColor("#000000"));
				views.setTextColor(R.id.widgetSUBH1, Color.parseColor("#000000"));
				views.setTextColor(R.id.widgetSYRK1, Color.parseColor("#000000"));
				views.setTextColor(R.id.widgetZOHR1, Color.parseColor("#000000"));
				views.setTextColor(R.id.widgetASAR1, Color.parseColor("#000000"));
				views.setTextColor(R.id.widgetMGRB1, Color.parseColor("#000000"));
				views.setTextColor(R.id.widgetISYK1, Color.parseColor("#000000"));
				views.setTextColor(R.id.widgetIMSK2, Color.parseColor("#000000"));
				views.setTextColor(R.id.widgetSUBH2, Color.parseColor("#000000"));
				views.setTextColor(R.id.widgetSYRK2, Color.parseColor("#000000"));
				views.setTextColor(R.id.widgetZOHR2, Color.parseColor("#000000"));
				views.setTextColor(R.id.widgetASAR2, Color.parseColor("#000000"));
				views.setTextColor(R.id.widgetMGRB2, Color.parseColor("#000000"));
				views.setTextColor(R.id.widgetISYK2, Color.parseColor("#000000"));
			}
			
			// This must be read before the prepare_widget calls, since they compare against this
			// static field.
			WaktuSolatSemasa = settings.getString("SolatSemasa", "");
			prepare_widget(views, context, settings, "IMSK","WaktuImsak",full,R.id.widgetIMSK1,R.id.widgetIMSK2,R.string.imsak);
			prepare_widget(views,context,settings,"SUBH","WaktuSubuh",full,R.id.widgetSUBH1,R.id.widgetSUBH2, R.string.subuh);
			prepare_widget(views,context,settings,"SYRK","WaktuSyuruk",full,R.id.widgetSYRK1,R.id.widgetSYRK2, R.string.syuruk);
			prepare_widget(views,context,settings,"ZOHR","WaktuZohor",full,R.id.widgetZOHR1,R.id.widgetZOHR2, R.string.zohor);
			prepare_widget(views,context,settings,"ASAR","WaktuAsar",full,R.id.widgetASAR1,R.id.widgetASAR2, R.string.asar);
			
			prepare_widget(views,context,settings,"MGRB","WaktuMaghrib",full,R.id.widgetMGRB1,R.id.widgetMGRB2, R.string.maghrib);
			prepare_widget(views,context,settings,"ISYK","WaktuIsyak",full,R.id.widgetISYK1,R.id.widgetISYK2, R.string.isyak);
			
			// Tell the AppWidgetManager to perform an update on the current app
			// widget
			appWidgetManager.updateAppWidget(appWidgetId, views);

		}
	}

	/**
	 * Fills one prayer row: labelId gets the label looked up by name (shorttxt plus "_F" for full
	 * text), timeId gets the time stored under timeKey. The row is highlighted when nameId's string
	 * equals the current prayer.
	 */
	private static void prepare_widget(RemoteViews vi, Context ctx,SharedPreferences setting, String shorttxt, String timeKey, String suffix, int labelId, int timeId, int nameId){
		vi.setTextViewText(labelId, res_byname(ctx, shorttxt + suffix));
		vi.setTextViewText(timeId, setting.getString(timeKey,"") + ctx.getString(R.string.wget_space1));
		// WaktuSolatSemasa is set in onUpdate before the seven calls and compared with the
		// localized prayer name, so a row is highlighted only when the stored name matches the
		// string resource in the current language.
		if(WaktuSolatSemasa.equals(ctx.getString(nameId))){
			// On a see-through background the text is also turned green; in the opaque case the
			// black text set in onUpdate is kept.
			if(high_transparency){
				vi.setTextColor(labelId, Color.parseColor("#00FF00"));
				vi.setTextColor(timeId, Color.parseColor("#00FF00"));
				vi.setInt(labelId, "setBackgroundColor", Color.parseColor("#"+widget_transparency+"B5D731"));
				vi.setInt(timeId, "setBackgroundColor", Color.parseColor("#"+widget_transparency+"B5D731"));
			} else {
				vi.setInt(labelId, "setBackgroundColor", Color.parseColor("#"+widget_transparency+"B5D731"));
				vi.setInt(timeId, "setBackgroundColor", Color.parseColor("#"+widget_transparency+"B5D731"));
			}
		} else {
			// Resource 0 clears the background, so a row highlighted on an earlier update loses it
			// once another prayer becomes current.
			vi.setInt(labelId, "setBackgroundResource", 0);
			vi.setInt(timeId, "setBackgroundResource", 0);
		}
	}
	
	// receive widget update broadcasts
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Both custom actions redraw every instance of this provider, looked up by its component
		// name rather than taken from the intent.
		if (action != null && action.equals(UPDATE_WIDGET)) {
			// A receiver instance may serve more than one broadcast: times are back
			no_data = false;
			AppWidgetManager AWMgr = AppWidgetManager.getInstance(context);
			onUpdate(context, AWMgr,
					AWMgr.getAppWidgetIds(new ComponentName(context, iSolatAppWidgetProvider.class)));
		} else if (action != null && action.equals(UPDATE_WIDGET_NO_DATA)) {
			AppWidgetManager AWMgr = AppWidgetManager.getInstance(context);
			// This flag lives on the receiver instance; UPDATE_WIDGET clears it again.
			no_data = true;
			onUpdate(context, AWMgr,
					AWMgr.getAppWidgetIds(new ComponentName(context, iSolatAppWidgetProvider.class)));
		} else {
			super.onReceive(context, intent);
		}
	}
	
	// trick to get the correct language string from a string variable
	public static String res_byname(Context ctx, String name) {
		Resources res = ctx.getResources();
		return res.getString(res.getIdentifier(name, "string",
				ctx.getPackageName()));
	}

}
