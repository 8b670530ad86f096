/*
 * Builds an in-game cheat panel for an Android activity: attach() adds a floating button, and the
 * button opens a dialog with a sidebar of page tabs beside a scrolling content column, which
 * select() rebuilds for the chosen page. Pages read live values with the native get() and write
 * them with set(), and action() sends one-off codes through set() under key 0. keep() also saves
 * values for the keys in KEPT to SharedPreferences, and restore() replays them. The last selected
 * page is a static field, so reopening returns to it, and each page is rebuilt from fresh native
 * reads every time it is selected.
 */
package ru.miletra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

/**
 * On-device cheat panel in a wide split window.
 * Operates on the running game through native functions.
 * Some settings are "keep on" and restored on the next launch;
 * one-off actions only apply now.
 */
public class Cheats {
	/**
	 * Context for every view, dialog, toast and preferences call; the Adw helper is built from it
	 * too.
	 */
	final Activity act;
	/**
	 * Theme and widget helper: every color, dp size, group, row, button, pill and switch on the
	 * pages comes from it.
	 */
	final Adw adw;

	/**
	 * Null until the first show(); show() builds a new Dialog each time the previous one is not
	 * showing, and the button lambdas dismiss whichever one is current.
	 */
	Dialog dialog;
	LinearLayout content;         // kept so pages can refresh after an action
	/**
	 * Static, so the page survives dismissals and new Cheats instances; starts on Race (index 1).
	 * Any value other than 0 to 4 renders the Debug page.
	 */
	static int s_page = 1;
	/**
	 * Filled by show(); select() indexes it, so select() only works after show() has run.
	 */
	TextView[] tabs;

	// One-off actions, sent through action()
	static final int A_TOURNAMENT = 9;
	/**
	 * Codes 1 to 8 are the finishing places sent from pageStock, so these one-off codes continue
	 * from 9.
	 */
	static final int A_ERA = 10;
	static final int A_PASS = 11;
	static final int A_FAIL = 12;
	static final int A_LEVEL = 13;
	static final int A_LAP = 14;
	static final int A_RESTART = 15;
	static final int A_REPAIR = 16;
	static final int A_DUMP = 17;

	// Cheat values read with get() and written with set()
	static final int C_CASH = 1;
	/**
	 * Key 0 is not a cheat value, because action() uses it to carry one-off codes.
	 */
	static final int C_IN_RACE = 2;
	static final int C_INVULN = 3;
	static final int C_HAVE_CAR = 4;
	/**
	 * Mass in tenths of a kilogram: pageCar divides by 10, so 12345 shows as 1234.5 kg.
	 */
	static final int C_MASS10 = 5;
	static final int C_COPS = 6;
	static final int C_SKY = 7;
	/**
	 * Stored as nitro level times 40: level 3 is written as 120, and a stored 120 reads back as 3.
	 */
	static final int C_NITRO = 8;
	static final int C_SLOWMO = 9;
	/**
	 * Stored in halves: grip 2.5 is written as 5, and a stored 4 reads back as 2.0.
	 */
	static final int C_SLOWGRIP = 10;
	/**
	 * Base key for the damage gauges: pageCar reads the ten consecutive keys 100 through 109.
	 */
	static final int C_DAMAGE0 = 100;

	// Pages; the order is the sidebar order.
	static final String[] PAGES = {
		"Career", "Race", "Car", "Menu", "Built-in cheats", "Debug",
	};

	// Native cheat functions (implementations live in the game modules).
	public static native int  get(int key);
	public static native int  set(int key, int value);
	/**
	 * Text appended as "Last: ..." under every page; a null or empty result adds nothing.
	 */
	public static native String status();
	public static native int  sim(String basename);
	/**
	 * sims(), skies(), cops() and rooms() return newline-separated names, and the pages treat an
	 * empty string as no entries.
	 */
	public static native String sims();
	public static native String carName();
	/**
	 * The pages pass an empty name to mean the track's own sky, and always pass 0 for cop.
	 */
	public static native int  sky(String name, int cop);
	public static native String skies();
	public static native String cops();
	/**
	 * The Menu page passes an empty name to choose the default garage.
	 */
	public static native int  room(String name);
	public static native String rooms();

	// Saved values of the kept cheats.
	static SharedPreferences prefs(Context c) { return c.getSharedPreferences("cheats", Context.MODE_PRIVATE); }

	// Cheats whose values are saved and replayed on the next launch
	// (nitro, slow motion, slow-motion grip, invincibility, police).
	static final int[] KEPT = { C_NITRO, C_SLOWMO, C_SLOWGRIP, C_INVULN, C_COPS };

	/**
	 * One-off actions share the set() entry point: key 0 carries the action code as its value.
	 */
	static void action(int code) { set(0, code); }

	// Apply a cheat now; and if it is one we re-arm, persist it for restore.
	void keep(int key, int v) {
		set(key, v);
		// Every key is applied, but only keys listed in KEPT are saved, under "c" plus the key, so
		// nitro is stored as "c8".
		for (int k : KEPT) {
			if (k == key) { prefs(act).edit().putInt("c" + key, v).apply(); break; }
		}
	}
	// Replay saved cheats from the last session; call once at startup.
	static void restore(Context c) {
		SharedPreferences p = prefs(c);
		// Only keys with a saved entry are replayed, so a cheat that was never changed keeps its
		// native value instead of being forced to 0.
		for (int k : KEPT)
			if (p.contains("c" + k)) set(k, p.getInt("c" + k, 0));
	}

	/**
	 * No views exist yet; attach() and show() create them.
	 */
	Cheats(Activity act) { this.act = act; this.adw = new Adw(act); }

	// Small monospace value label for rows (theme-aware).
	TextView value(String s) {
		TextView t = new TextView(act);
		t.setText(s);
		t.setTextColor(adw.dim);
		t.setTextSize(14);
		t.setTypeface(Typeface.MONOSPACE);
		return t;
	}

	// --- Access points --------------------------------------------------------
	// Cheats live on a small cheats-icon button at the top of the layout, not in
	// a settings screen. attach() overlays it on the game's root group (top-right).
	void attach(ViewGroup root) {
		ImageView btn = new ImageView(act);
		btn.setImageResource(R.drawable.ic_cheats);
		btn.setAlpha(0.75f); // slightly transparent so it stays unobtrusive
		// The button is a 36 dp square, pinned to the top-right of a RelativeLayout parent.
		int px = adw.dp(36);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(px, px);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// A small gap from the top edge and a right margin of 8.5% of the display width.
		lp.topMargin = adw.dp(6);
		float widthPx = act.getResources().getDisplayMetrics().widthPixels;
		// Example: a display 1080 pixels wide gives 1080 × 0.085 = 91.8, truncated to a 91-pixel
		// margin.
		lp.rightMargin = (int)(widthPx * 0.085f);
		btn.setLayoutParams(lp);
		// Repeated taps are harmless, because show() returns early while the dialog is visible.
		btn.setOnClickListener(v -> show());
		root.addView(btn);
	}

	// --- Window ---------------------------------------------------------------
	void show() {
		// A visible dialog is left as it is; a dismissed one is rebuilt from scratch below.
		if (dialog != null && dialog.isShowing()) return;

		// The dialog theme follows adw.dark, so the panel matches the helper's light or dark
		// palette.
		dialog = new Dialog(act, adw.dark ? android.R.style.Theme_DeviceDefault_Dialog_NoActionBar
		                                  : android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
		LinearLayout root = new LinearLayout(act);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(0, 0, 0, 0);

		// Body: sidebar | divider | page
		LinearLayout body = new LinearLayout(act);
		body.setOrientation(LinearLayout.HORIZONTAL);
		// A height of 0 with weight 1 lets the body fill the whole dialog.
		root.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

		// Sidebar
		LinearLayout side = new LinearLayout(act);
		side.setOrientation(LinearLayout.VERTICAL);
		side.setBackgroundColor(adw.dark ? 0xFF2A2A2E : 0xFFEBEBED);
		side.setPadding(adw.dp(8), adw.dp(12), adw.dp(8), adw.dp(8));

		TextView title = new TextView(act);
		title.setText("Cheat menu");
		title.setTextColor(adw.fg);
		title.setTextSize(16);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setPadding(adw.dp(12), adw.dp(4), adw.dp(12), adw.dp(14));
		side.addView(title);

		// Tabs are rebuilt on each show() and indexed in PAGES order, and select() relies on that
		// order.
		tabs = new TextView[PAGES.length];
		for (int i = 0; i < PAGES.length; i++) {
			final int idx = i;
			TextView tv = new TextView(act);
			tv.setText(PAGES[i]);
			tv.setTextSize(14.5f);
			tv.setPadding(adw.dp(12), adw.dp(10), adw.dp(12), adw.dp(10));
			tv.setSingleLine(true);
			tv.setClickable(true);
			tv.setOnClickListener(v -> select(idx));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.bottomMargin = adw.dp(2);
			side.addView(tv, lp);
			tabs[i] = tv;
		}
		View spacer = new View(act);
		// The weighted spacer takes up the free height, pushing Close to the bottom of the
		// sidebar.
		side.addView(spacer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		// Close sits at the sidebar's lower left
		LinearLayout.LayoutParams closeLp = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		closeLp.leftMargin = adw.dp(4);
		side.addView(adw.button("Close", Adw.Kind.FLAT, () -> dialog.dismiss()), closeLp);
		// The sidebar has a fixed 176 dp width; the page column takes the rest.
		body.addView(side, new LinearLayout.LayoutParams(adw.dp(176), LinearLayout.LayoutParams.MATCH_PARENT));

		View vdiv = new View(act);
		vdiv.setBackgroundColor(adw.border);
		body.addView(vdiv, new LinearLayout.LayoutParams(adw.dp(1), LinearLayout.LayoutParams.MATCH_PARENT));

		ScrollView sc = new ScrollView(act);
		// Content is kept in a field so that select() and the action callbacks can clear and
		// refill the same container.
		content = new LinearLayout(act);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(adw.dp(18), adw.dp(12), adw.dp(18), adw.dp(12));
		sc.addView(content, new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		body.addView(sc, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));

		// Must run after tabs and content exist; it builds the saved page before the view is
		// attached to the dialog.
		select(s_page);

		dialog.setContentView(root);
		// getWindow() can be null, so sizing is skipped in that case and the dialog keeps its
		// default size.
		if (dialog.getWindow() != null) {
			dialog.getWindow().setBackgroundDrawable(adw.rounded(adw.window, 16, 0));
			float widthPx = act.getResources().getDisplayMetrics().widthPixels;
			float heightPx = act.getResources().getDisplayMetrics().heightPixels;
			// Width is the smaller of 760 dp and 92% of the display width; for example, a
			// 1000-pixel display allows 920 pixels unless 760 dp is smaller.
			int w = Math.min(adw.dp(760), (int)(widthPx * 0.92f));
			int h = (int)(heightPx * 0.90f);
			dialog.getWindow().setLayout(w, h);
		}
		dialog.show();
	}

	/**
	 * Tabs call this, and so do callbacks that change values (select(1), select(2)), to redraw the
	 * page with fresh native reads.
	 */
	void select(int page) {
		s_page = page;
		for (int i = 0; i < tabs.length; i++) {
			boolean sel = i == page;
			tabs[i].setTextColor(sel ? adw.fg : adw.dim);
			tabs[i].setTypeface(sel ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			// The selected tab gets a faint tinted rounded background; the other tabs get colour
			// 0, so they have no fill.
			tabs[i].setBackground(adw.rounded(sel ? (adw.dark ? 0x1FFFFFFF : 0x14000000) : 0, 8, 0));
		}
		// Clearing first stops pages from stacking on top of each other.
		content.removeAllViews();
		switch (page) {
			case 0: pageCareer(); break;
			case 1: pageRace(); break;
			case 2: pageCar(); break;
			case 3: pageMenu(); break;
			case 4: pageStock(); break;
			default: pageDebug();
		}
		// Read after the page is built, so the last native status always appears at the bottom.
		String st = status();
		if (st != null && !st.isEmpty())
			content.addView(adw.caption("Last: " + st));
	}

	// Themed selection list with a Cancel button
	AlertDialog.Builder picker(String title) {
		AlertDialog.Builder b = new AlertDialog.Builder(act, adw.dark
			? AlertDialog.THEME_DEVICE_DEFAULT_DARK : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		b.setTitle(title);
		// A null listener means Cancel only closes the list.
		b.setNegativeButton("Cancel", null);
		return b;
	}

	// --- Pages ----------------------------------------------------------------
	void pageCareer() {
		LinearLayout g = adw.group("Career");
		// Locale.ROOT fixes the grouping separator to a comma: 1234567 shows as "$1,234,567".
		TextView cash = value(String.format(Locale.ROOT, "$%,d", get(C_CASH)));
		adw.row(g, "Money", "career balance; the menu shows the new amount when the screen refreshes",
			cash, null);

		// Exact amount entry: type a value, press Set. Covers big numbers where
		// stepping is impractical.
		LinearLayout entry = new LinearLayout(act);
		entry.setOrientation(LinearLayout.HORIZONTAL);
		entry.setGravity(Gravity.CENTER_VERTICAL);
		entry.setPadding(adw.dp(12), adw.dp(8), adw.dp(12), adw.dp(10));

		EditText et = new EditText(act);
		et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
		et.setHint("amount");
		// The field is pre-filled with the raw balance, without grouping, so it parses back
		// directly.
		et.setText(String.valueOf(get(C_CASH)));
		et.setTextColor(adw.fg);
		et.setHintTextColor(adw.dim);
		et.setTextSize(14);
		et.setSingleLine(true);
		et.setBackground(adw.rounded(adw.entry, 8, adw.border));
		et.setPadding(adw.dp(10), adw.dp(8), adw.dp(10), adw.dp(8));
		entry.addView(et, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

		LinearLayout.LayoutParams bl = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		bl.leftMargin = adw.dp(8);
		// Quick +100,000 step: ticks the balance up by that amount and refreshes
		// the display, without going through the number field or the Set button
		entry.addView(adw.button("+100 000", Adw.Kind.FLAT, () -> {
				// The balance is read fresh from native on each tap, not from the field: 250000
				// becomes 350000, and unsaved text in the field is replaced.
				int v = get(C_CASH) + 100000;
				set(C_CASH, v);
				et.setText(String.valueOf(v));
				cash.setText(String.format(Locale.ROOT, "$%,d", v));
			}), bl);

		entry.addView(adw.button("Set", Adw.Kind.SUGGESTED, () -> {
			try {
				// Blank text, non-digits or values outside the int range throw
				// NumberFormatException and nothing is sent; the signed input flag allows negative
				// amounts.
				int v = Integer.parseInt(et.getText().toString().trim());
				set(C_CASH, v);
				cash.setText(String.format(Locale.ROOT, "$%,d", v));
				Toast.makeText(act, "Money: $" + v, Toast.LENGTH_SHORT).show();
			} catch (NumberFormatException e) {
				Toast.makeText(act, "Enter a whole number", Toast.LENGTH_SHORT).show();
			}
		}), bl);

		View div = new View(act);
		div.setBackgroundColor(adw.border);
		// The divider and the entry row go inside the group's box, below the Money row.
		adw.box(g).addView(div, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adw.dp(1)));
		adw.box(g).addView(entry, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		content.addView(g);
	}

	void pageRace() {
		// Read once when the page is built; the descriptions only update when the page is selected
		// again.
		boolean inRace = get(C_IN_RACE) != 0;
		LinearLayout g = adw.group("Race");

		// In-game restart via the A_RESTART code (same as Restart in the pause menu):
		// in-game only, done once and immediately.
		adw.row(g, "Restart race", inRace ? "same as Restart in the pause menu" : "only during a race",
			adw.button("Restart", Adw.Kind.DESTRUCTIVE, () -> { action(A_RESTART); dialog.dismiss(); }),
			null);

		// Police: the native side lists the tracks that have a .cop script;
		// the list is shown in the row's description.
		AdwSwitch sCops = new AdwSwitch(act, adw);
		// The switch starts from the native value, and its listener is attached only after that.
		sCops.setChecked(get(C_COPS) != 0, false);
		sCops.setOnChange(on -> keep(C_COPS, on ? 1 : 0));
		// An empty list switches the description to warn that there will be no police.
		String copTracks = cops();
		adw.row(g, "Police",
			copTracks.isEmpty()
				? "as in Factory Driver mode; no .cop files in the game folder, so there will be no police"
				: "from the next race: the last two opponents become police in police cars; tracks without their own .cop script use another track's script; scripts available for: " + copTracks,
			sCops, () -> sCops.toggle());

		// Sky and weather: one of the track's Tr??.bin variants, or the menu's choice (0).
		String[] skies = {"as selected in the menu", "day, clear", "night, clear", "day, bad weather", "night, bad weather"};
		// Out-of-range values show the first label; sv is also passed as the pre-checked item in
		// the picker.
		int sv = get(C_SKY);
		adw.row(g, "Sky and weather", "from the next race: a variant from the track's Tr??.bin (not all tracks have all four)",
			adw.pill(skies[sv >= 0 && sv < skies.length ? sv : 0], adw.dim), () -> {
				AlertDialog.Builder b = picker("Sky and weather");
				b.setSingleChoiceItems(skies, sv, (d, i) -> {
					set(C_SKY, i); d.dismiss(); select(1);
				});
				b.show();
			});

		// Skybox: any Sky*.fsh found in the game folder; entry 0 keeps the track's own sky.
		String[] skyNames = skies().split("\\n");
		// Splitting an empty string gives one empty element, so the first element is checked as
		// well as the length.
		if (skyNames.length > 0 && !skyNames[0].isEmpty()) {
			// "track sky" is prepended, so list index i maps to skyNames[i - 1], and index 0 sends
			// an empty name.
			String[] items = new String[skyNames.length + 1];
			items[0] = "track sky";
			System.arraycopy(skyNames, 0, items, 1, skyNames.length);
			adw.row(g, "Skybox", "any Sky\\*.fsh in the game folder; applies the next time the track loads (cannot change during a race: the renderer keeps the sky textures loaded)",
				adw.chevron(), () -> {
					AlertDialog.Builder b = picker("Skybox");
					b.setItems(items, (d, i) -> {
						sky(i == 0 ? "" : items[i], 0);
						Toast.makeText(act, (i == 0 ? "Track sky" : "Sky: " + items[i]) + " — applies the next time the track loads", Toast.LENGTH_SHORT).show();
					});
					b.show();
				});
		}
		content.addView(g);
	}

	void pageCar() {
		boolean haveCar = get(C_HAVE_CAR) != 0;
		LinearLayout g = adw.group("Car");
		if (haveCar) {
			// The description shows the car name; the value shows the mass in kilograms with one
			// decimal.
			adw.row(g, "Model", carName(), value(String.format(Locale.ROOT, "%.1f kg", get(C_MASS10) / 10.0)), null);
			StringBuilder sb = new StringBuilder();
			// Builds the ten gauges separated by two spaces, for example "0%  15%  3%".
			for (int i = 0; i < 10; i++) sb.append(i > 0 ? "  " : "").append(get(C_DAMAGE0 + i)).append('%');
			adw.row(g, "Damage", "10 physics damage gauges, as percentages", null, null);
			TextView d = value(sb.toString());
			d.setPadding(adw.dp(12), 0, adw.dp(12), adw.dp(10));
			adw.box(g).addView(d);
		} else {
			adw.row(g, "Model", "stats and damage are only available during a race",
				adw.pill("not in a race", adw.dim), null);
		}
		adw.row(g, "Repairs", "reset all 10 damage gauges",
			adw.button("Repair", Adw.Kind.FLAT, () -> {
				action(A_REPAIR);
				Toast.makeText(act, "Repaired", Toast.LENGTH_SHORT).show();
				// Redraws the Car page so the gauges show the repaired values.
				select(2);
			}), null);
		AdwSwitch sInv = new AdwSwitch(act, adw);
		sInv.setChecked(get(C_INVULN) != 0, false);
		sInv.setOnChange(on -> keep(C_INVULN, on ? 1 : 0));
		// Tapping the row toggles the switch, which fires the same keep() call as tapping the
		// switch itself.
		adw.row(g, "Invincibility", "damage is reset every frame", sInv, () -> sInv.toggle());

		if (haveCar) {
			// Physics swap: replaces the player's .sim only, not the model
			String[] names = sims().split("\\n");
			// Same empty-list check as the skybox list; the physics row only appears when names
			// exist and a car is present.
			if (names.length > 0 && !names[0].isEmpty()) {
				adw.row(g, "Use another car's physics", "replace the player's .sim only (for this race)",
					adw.chevron(), () -> {
						AlertDialog.Builder b = picker("Use which car's physics?");
						b.setItems(names, (d, i) -> {
							sim(names[i]);
							Toast.makeText(act, "Physics " + names[i] + ".sim", Toast.LENGTH_SHORT).show();
							// The panel closes after the swap; the toast names the chosen .sim.
							dialog.dismiss();
						});
						b.show();
					});
			}
		}
		content.addView(g);

		LinearLayout g2 = adw.group("Nitro and slow motion");
		adw.row(g2, "Nitro", "level 0–5: use the bottle button on the left above the controls (or the gamepad's Nitro button); 0 disables it",
			adw.spin(0, 5, 1, get(C_NITRO) / 40.0, 0,
				v -> keep(C_NITRO, (int)Math.round(v) * 40)), null);
		AdwSwitch sSlow = new AdwSwitch(act, adw);
		sSlow.setChecked(get(C_SLOWMO) != 0, false);
		sSlow.setOnChange(on -> keep(C_SLOWMO, on ? 1 : 0));
		adw.row(g2, "Slow motion", "the timer button above nitro (or the gamepad's Slow motion button) toggles 0.33× speed: all cars' physics run smoothly at one-third speed (the lap timer runs in real time), with no skidding; the indicator is at the bottom center",
			sSlow, () -> sSlow.toggle());
		// Example: a stored 4 shows as 2.0; choosing 2.5 writes round(5.0) = 5.
		adw.row(g2, "Slow-motion grip", "tire grip multiplier during slow motion (like Speedbreaker in Most Wanted); 1 is normal, default is 2",
			adw.spin(1, 5, 0.5, get(C_SLOWGRIP) / 2.0, 1,
				v -> keep(C_SLOWGRIP, (int)Math.round(v * 2))), null);
		content.addView(g2);
	}

	void pageMenu() {
		LinearLayout g = adw.group("Menu");
		// Garage room: a room from FEData\Models instead of the default garage; takes effect on the next garage entry
		String[] roomNames = rooms().split("\\n");
		if (roomNames.length > 0 && !roomNames[0].isEmpty()) {
			// "default garage" is prepended, so index 0 sends an empty name and any other index
			// sends that room name.
			String[] items = new String[roomNames.length + 1];
			items[0] = "default garage";
			System.arraycopy(roomNames, 0, items, 1, roomNames.length);
			adw.row(g, "Garage model", "use a room from FEData\\Models instead of garage — takes effect the next time you enter the garage",
				adw.chevron(), () -> {
					AlertDialog.Builder b = picker("Garage model");
					b.setItems(items, (d, i) -> {
						room(i == 0 ? "" : items[i]);
						Toast.makeText(act, i == 0 ? "Default garage" : "Garage: " + items[i], Toast.LENGTH_SHORT).show();
					});
					b.show();
				});
		} else {
			adw.row(g, "Garage model", "no FEData\\Models\\*.crp files found in the game folder",
				adw.pill("none", adw.dim), null);
		}
		content.addView(g);
	}

	void pageStock() {
		boolean inRace = get(C_IN_RACE) != 0;
		LinearLayout g = adw.group("Built-in cheats (EA dev menu)");
		final String[] ord = {"1st", "2nd", "3rd", "4th", "5th", "6th", "7th", "8th"};
		// Choosing "3rd" (index 2) sends action(3); the row is offered even outside a race.
		adw.row(g, "Finish in position", inRace ? "the race ends immediately" : "only during a race", adw.chevron(), () -> {
			AlertDialog.Builder b = picker("Finish race");
			// Finishing places are action codes 1..8
			b.setItems(ord, (d, i) -> { action(i + 1); dialog.dismiss(); });
			b.show();
		});
		adw.row(g, "Complete tournament", "Finish Tournament",
			adw.button("Apply", Adw.Kind.FLAT, () -> { action(A_TOURNAMENT); dialog.dismiss(); }), null);
		adw.row(g, "Complete era", "Finish Era",
			adw.button("Apply", Adw.Kind.FLAT, () -> { action(A_ERA); dialog.dismiss(); }), null);
		adw.row(g, "Mission passed", "Pass Mission",
			adw.button("Apply", Adw.Kind.FLAT, () -> { action(A_PASS); dialog.dismiss(); }), null);
		adw.row(g, "Mission failed", "Fail Mission",
			adw.button("Apply", Adw.Kind.FLAT, () -> { action(A_FAIL); dialog.dismiss(); }), null);
		adw.row(g, "Complete level", "Finish Level",
			adw.button("Apply", Adw.Kind.FLAT, () -> { action(A_LEVEL); dialog.dismiss(); }), null);
		adw.row(g, "+1 lap for everyone", "Advance 1 lap",
			adw.button("Apply", Adw.Kind.FLAT, () -> { action(A_LAP); Toast.makeText(act, "+1 lap", Toast.LENGTH_SHORT).show(); }), null);
		content.addView(g);
	}

	void pageDebug() {
		LinearLayout g = adw.group("Debug");
		adw.row(g, "Frame dump", "dump the entire next frame to files/ (like F9 on PC) to investigate rendering artifacts",
			adw.button("Capture", Adw.Kind.FLAT, () -> {
				// The action code is sent, and then the panel is dismissed.
				action(A_DUMP); dialog.dismiss();
			}), null);
		content.addView(g);
	}
}
