/*
 * Builds themed Android widgets in code from a day or night palette that is fixed once when the
 * object is constructed. A settings group is a vertical wrapper that holds an optional title and a
 * rounded card box. The wrapper keeps that box in its tag so that row() can append rows to it,
 * with a hairline before each row after the first. Spin buttons, pill buttons, chevrons, pills and
 * captions are separate views that callers place as row suffixes or elsewhere. Every size goes
 * through dp() and every colour comes from the palette fields or from the static helpers at the
 * end.
 */
package ru.miletra;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Builders for the app's own themed widgets: grouped boxed-list settings
 * groups with hairline dividers, interactive rows, spin buttons, pill buttons
 * and captions, all drawn from one day/night palette.
 */
final class Adw {
	/**
	 * Chooses the button fill: FLAT uses a translucent tint with foreground text, and the other
	 * two use a solid accent or destructive fill with white text.
	 */
	enum Kind {FLAT, SUGGESTED, DESTRUCTIVE}

	/**
	 * Callback that receives the snapped and clamped number from a spin button.
	 */
	interface OnValue {
		void on(double value);
	}

	final boolean dark;
	final Context c;

	/**
	 * Colours are packed ARGB ints, so the translucent entries (dim, border, rowHover) carry their
	 * transparency in the top byte.
	 */
	final int window, card, fg, dim, accent, accentFg, border, destructive,
			success, warning, rowHover, entry;
	final float density;

	Adw(Context context) {
		this.c = context;
		// Night mode is read from the uiMode bits only here, so a theme change takes effect only
		// in a newly built Adw.
		dark = (context.getResources().getConfiguration().uiMode
				& Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
		density = context.getResources().getDisplayMetrics().density;
		window = dark ? 0xFF222226 : 0xFFFAFAFA;
		card = dark ? 0xFF2E2E32 : 0xFFFFFFFF;
		fg = dark ? 0xFFFFFFFF : 0xFF323232;
		dim = dark ? 0xB3FFFFFF : 0x8C000000;
		accent = dark ? 0xFF78AEED : 0xFF3584E4;
		accentFg = 0xFFFFFFFF;
		border = dark ? 0x26FFFFFF : 0x26000000;
		destructive = dark ? 0xFFFF7B63 : 0xFFC30000;
		success = dark ? 0xFF8FF0A4 : 0xFF007C3D;
		warning = dark ? 0xFFFFC252 : 0xFF905400;
		rowHover = dark ? 0x12FFFFFF : 0x12000000;
		entry = dark ? 0xFF1E1E1E : 0xFFFFFFFF;
	}

	/**
	 * Converts dp to whole pixels by rounding, e.g. with density 2.75, dp(1) = round(2.75) = 3 and
	 * dp(12) = 33.
	 */
	int dp(float v) {
		return Math.round(v * density);
	}

	/**
	 * Builds a filled rounded rectangle; stroke is a colour, not a width, and 0 means no outline,
	 * otherwise a 1dp border in that colour.
	 */
	GradientDrawable rounded(int colour, float radiusDp, int stroke) {
		GradientDrawable d = new GradientDrawable();
		d.setColor(colour);
		d.setCornerRadius(dp(radiusDp));
		if (stroke != 0)
			d.setStroke(dp(1), stroke);
		return d;
	}

	// -- preferences groups ----------------------------------------------------

	/** A settings group: bold title, then a boxed list of rows. */
	LinearLayout group(String title) {
		LinearLayout wrap = new LinearLayout(c);
		wrap.setOrientation(LinearLayout.VERTICAL);
		if (title != null) {
			TextView t = new TextView(c);
			t.setText(title);
			t.setTextColor(fg);
			t.setTextSize(15);
			t.setTypeface(Typeface.DEFAULT_BOLD);
			t.setPadding(dp(6), 0, 0, dp(8));
			wrap.addView(t);
		}
		LinearLayout box = new LinearLayout(c);
		box.setOrientation(LinearLayout.VERTICAL);
		// The card gets an outline only in light mode; in dark mode the card fill alone separates
		// it from the window colour.
		box.setBackground(rounded(card, 12, dark ? 0 : border));
		// Clips children to the rounded outline so that row ripples and backgrounds do not spill
		// past the card corners.
		box.setClipToOutline(true);
		wrap.addView(box, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
		// The tag is how box() finds this inner box later; replacing the wrapper's tag would make
		// box() fail its cast.
		wrap.setTag(box);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
		lp.bottomMargin = dp(24);
		wrap.setLayoutParams(lp);
		return wrap;
	}

	/**
	 * Works only on wrappers returned by group(), because it casts the tag that group() stored.
	 */
	LinearLayout box(LinearLayout group) {
		return (LinearLayout) group.getTag();
	}

	/** One interactive row (title + optional subtitle, suffix dock, click). */
	LinearLayout row(LinearLayout group, String title, String subtitle,
					 View suffix, Runnable onClick) {
		LinearLayout box = box(group);
		// Adds a separator before every row except the first, so n rows get n−1 hairlines.
		if (box.getChildCount() > 0) {
			// Hairline between rows.
			View sep = new View(c);
			sep.setBackgroundColor(border);
			box.addView(sep, new LinearLayout.LayoutParams(MATCH_PARENT, dp(1)));
		}
		LinearLayout r = new LinearLayout(c);
		r.setOrientation(LinearLayout.HORIZONTAL);
		r.setGravity(Gravity.CENTER_VERTICAL);
		r.setPadding(dp(12), dp(10), dp(12), dp(10));
		r.setMinimumHeight(dp(50));
		LinearLayout text = new LinearLayout(c);
		text.setOrientation(LinearLayout.VERTICAL);
		TextView t = new TextView(c);
		t.setText(title);
		t.setTextColor(fg);
		t.setTextSize(15);
		text.addView(t);
		if (subtitle != null) {
			TextView s = new TextView(c);
			s.setText(subtitle);
			s.setTextColor(dim);
			s.setTextSize(12.5f);
			// The tag lets setSubtitle() find this view later; a row built with a null subtitle
			// has none, and setSubtitle() then does nothing.
			s.setTag("subtitle");
			text.addView(s);
		}
		// Width 0 with weight 1 makes the text column take all space the suffix leaves, which
		// pushes the suffix to the right edge.
		r.addView(text, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
		if (suffix != null) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
			lp.leftMargin = dp(12);
			r.addView(suffix, lp);
		}
		if (onClick != null) {
			r.setClickable(true);
			// The ripple has no content layer, so the row stays transparent at rest; the white
			// rectangle only masks where the ripple may draw.
			r.setBackground(new RippleDrawable(ColorStateList.valueOf(rowHover),
					null, rounded(0xFFFFFFFF, 0, 0)));
			r.setOnClickListener(v -> onClick.run());
		}
		box.addView(r, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
		return r;
	}

	static void setSubtitle(LinearLayout row, String s) {
		View v = row.findViewWithTag("subtitle");
		if (v instanceof TextView)
			((TextView) v).setText(s);
	}

	TextView chevron() {
		TextView t = new TextView(c);
		t.setText("\u203A");
		t.setTextColor(dim);
		t.setTextSize(22);
		return t;
	}

	TextView pill(String text, int colour) {
		TextView t = new TextView(c);
		t.setText(text);
		t.setTextSize(12.5f);
		t.setTypeface(Typeface.DEFAULT_BOLD);
		t.setTextColor(colour);
		t.setPadding(dp(10), dp(3), dp(10), dp(3));
		// Fills the pill with the text colour at alpha 0x26 (about 15%), e.g. 0xFFC30000 becomes
		// 0x26C30000; the huge radius rounds the ends fully.
		t.setBackground(rounded(0x26000000 | (colour & 0xFFFFFF), 999, 0));
		return t;
	}

	// -- controls --------------------------------------------------------------

	/** Editable number spin button: [entry][−][+] in one pill. */
	LinearLayout spin(double min, double max, double step, double value,
					  int decimals, OnValue onValue) {
		LinearLayout box = new LinearLayout(c);
		box.setOrientation(LinearLayout.HORIZONTAL);
		box.setGravity(Gravity.CENTER_VERTICAL);
		box.setBackground(rounded(dark ? 0x1AFFFFFF
				: 0x14000000, 999, 0));
		// A one-element array lets the lambdas below read and replace the value.
		final double[] cur = {value};

		final EditText edit = new EditText(c);
		edit.setTextColor(fg);
		edit.setTextSize(14.5f);
		edit.setBackground(null);
		edit.setGravity(Gravity.CENTER);
		edit.setMinWidth(dp(56));
		edit.setPadding(dp(10), dp(6), dp(4), dp(6));
		edit.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		edit.setSingleLine(true);
		final Runnable show = () -> edit.setText(String.format(
				Locale.ROOT, "%." + decimals + "f", cur[0]));

		OnValue apply = v -> {
			// Snaps to the nearest multiple of step before clamping, e.g. step 0.5 and input 1.3
			// give round(2.6)·0.5 = 1.5; clamping afterwards means min or max may lie off the step
			// grid.
			double r = Math.round(v / step) * step;
			if (r < min)
				r = min;
			if (r > max)
				r = max;
			cur[0] = r;
			show.run(); // snap the entry text back to the accepted value
			// Fires on every apply, even when the value did not change, and it also fires from
			// focus loss after a Done action.
			onValue.on(r);
		};
		// Shows the starting value as given, without snapping or clamping it and without calling
		// onValue.
		show.run();
		edit.setOnEditorActionListener((tv, id, ev) -> {
			try {
				apply.on(Double.parseDouble(
						edit.getText().toString().replace(',', '.')));
			} catch (NumberFormatException e) {
				// Text that does not parse is replaced by the last accepted value.
				show.run();
			}
			edit.clearFocus();
			// Returning false leaves the Done action to the default IME handling.
			return false;
		});
		// Leaving the field commits typed text the same way as pressing Done does.
		edit.setOnFocusChangeListener((v, has) -> {
			if (!has) {
				try {
					apply.on(Double.parseDouble(
							edit.getText().toString().replace(',', '.')));
				} catch (NumberFormatException e) {
					show.run();
				}
			}
		});
		box.addView(edit);

		for (String sign : new String[]{"\u2212", "+"}) {
			TextView b = new TextView(c);
			b.setText(sign);
			b.setTextSize(18);
			b.setTextColor(fg);
			b.setGravity(Gravity.CENTER);
			b.setMinWidth(dp(36));
			b.setPadding(dp(6), dp(4), dp(6), dp(6));
			b.setBackground(new RippleDrawable(ColorStateList.valueOf(0x33FFFFFF),
					null, rounded(0xFFFFFFFF, 999, 0)));
			b.setClickable(true);
			double delta = sign.equals("+") ? step : -step;
			// Each step starts from the last accepted value, not from unsaved text still in the
			// entry.
			b.setOnClickListener(v -> apply.on(cur[0] + delta));
			b.setOnLongClickListener(v -> {
				// A long press moves ten steps, e.g. step 0.5 from 2.0 gives 7.0 before clamping.
				apply.on(cur[0] + delta * 10);
				return true;
			});
			box.addView(b);
		}
		// Divider between entry and buttons.
		View sep = new View(c);
		sep.setBackgroundColor(border);
		// Inserted at index 1, after both buttons exist, so the order becomes entry, divider,
		// minus, plus.
		box.addView(sep, 1, new LinearLayout.LayoutParams(dp(1), dp(22)));
		return box;
	}

	/** The pill/tonal button family. */
	TextView button(String text, Kind kind, Runnable onClick) {
		TextView b = new TextView(c);
		b.setText(text);
		b.setTextSize(14.5f);
		b.setTypeface(Typeface.DEFAULT_BOLD);
		b.setGravity(Gravity.CENTER);
		b.setPadding(dp(18), dp(9), dp(18), dp(9));
		int bg;
		if (kind == Kind.SUGGESTED) {
			bg = accent;
		} else if (kind == Kind.DESTRUCTIVE) {
			bg = destructive;
		} else {
			bg = dark ? 0x1AFFFFFF : 0x14000000;
		}
		b.setTextColor(kind == Kind.FLAT ? fg : accentFg);
		// The content layer draws the resting fill, and the white mask limits the ripple to the
		// pill shape.
		b.setBackground(new RippleDrawable(ColorStateList.valueOf(0x33FFFFFF),
				rounded(bg, 999, 0), rounded(0xFFFFFFFF, 999, 0)));
		b.setClickable(true);
		b.setOnClickListener(v -> onClick.run());
		return b;
	}

	/** Taller pill button with larger text. */
	TextView bigButton(String text, Kind kind, Runnable onClick) {
		// Reuses button() for colours and click handling, then replaces only the text size and
		// padding.
		TextView b = button(text, kind, onClick);
		b.setTextSize(16);
		b.setPadding(dp(24), dp(14), dp(24), dp(14));
		return b;
	}

	/** Dim footnote text. */
	TextView caption(String text) {
		TextView t = new TextView(c);
		t.setText(text);
		t.setTextColor(dim);
		t.setTextSize(12.5f);
		t.setPadding(dp(6), dp(6), dp(6), 0);
		return t;
	}

	/**
	 * Replaces the alpha byte and keeps RGB, e.g. alpha(0xFF3584E4, 0x80) gives 0x803584E4; a is
	 * expected in 0–255.
	 */
	static int alpha(int colour, int a) {
		return (colour & 0xFFFFFF) | (a << 24);
	}

	static int rgb(int colour) {
		// Drops the alpha channel and returns the same RGB fully opaque.
		return Color.rgb(Color.red(colour), Color.green(colour), Color.blue(colour));
	}
}
