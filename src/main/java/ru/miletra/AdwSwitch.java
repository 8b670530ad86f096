/*
 * Draws a custom two-state switch and animates its knob position between 0 and 1. The track colour
 * is blended from grey to the Adw accent in proportion to that position. Clicks and toggle() go
 * through setChecked with animation, which notifies the listener. Calling setChecked with animate
 * false jumps the knob and stays silent.
 */
package ru.miletra;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * A 48x26dp switch: a rounded track blending to the accent colour and a
 * white knob sliding right when on.
 */
public class AdwSwitch extends View {
	public interface OnChange {
		void changed(boolean on);
	}

	final Adw adw;
	final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
	final Paint knob = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Drives both the knob x position and the track colour blend in onDraw.
	 */
	float pos;   // knob travel: 0 = off, 1 = on
	boolean on;
	OnChange listener;

	public AdwSwitch(Context context, Adw adw) {
		super(context);
		this.adw = adw;
		setClickable(true);
		setOnClickListener(v -> setChecked(!on, true));
		knob.setColor(0xFFFFFFFF);
		knob.setShadowLayer(adw.dp(2), 0, adw.dp(1), 0x40000000);
		setLayerType(LAYER_TYPE_SOFTWARE, null); // software layer so the knob shadow is drawn
	}

	public boolean isChecked() {
		return on;
	}

	public void setOnChange(OnChange listener) {
		this.listener = listener;
	}

	public void toggle() {
		setChecked(!on, true);
	}

	/** @param animate whether the change notifies the listener and animates. */
	public void setChecked(boolean checked, boolean animate) {
		// A silent call (animate false) always re-applies the state, even when it is unchanged,
		// which snaps pos to 0 or 1.
		if (on == checked && animate)
			return;
		on = checked;
		if (listener != null && animate)
			listener.changed(on);
		if (!animate) {
			pos = on ? 1 : 0;
			invalidate();
			return;
		}
		// The animation starts from the current pos, so toggling during a running animation
		// continues from where the knob is.
		ValueAnimator a = ValueAnimator.ofFloat(pos, on ? 1 : 0);
		a.setDuration(150);
		a.setInterpolator(new DecelerateInterpolator());
		a.addUpdateListener(anim -> {
			pos = (float) anim.getAnimatedValue();
			invalidate();
		});
		a.start();
	}

	@Override
	protected void onMeasure(int wSpec, int hSpec) {
		// Ignores the parent's constraints and always requests 48x26dp plus a 2dp margin on each
		// side for the shadow.
		setMeasuredDimension(adw.dp(48) + adw.dp(4),
				adw.dp(26) + adw.dp(4));
	}

	/**
	 * Blends each ARGB channel linearly, e.g. t = 0.5 between 0xFFD9D9D9 and 0xFF3584E4 gives
	 * 0xFF87AFDF.
	 */
	static int mix(int a, int b, float t) {
		int r = Math.round(((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t);
		int g = Math.round(((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t);
		int bl = Math.round((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
		int al = Math.round(((a >>> 24) & 0xFF) * (1 - t) + ((b >>> 24) & 0xFF) * t);
		return (al << 24) | (r << 16) | (g << 8) | bl;
	}

	@Override
	protected void onDraw(Canvas c) {
		float m = adw.dp(2); // margin so the knob shadow fits
		float w = adw.dp(48), h = adw.dp(26);
		float r = h / 2;
		int off = adw.dark ? 0xFF3C3C3C : 0xFFD9D9D9;
		track.setColor(mix(off, adw.accent, pos));
		c.drawRoundRect(m, m, m + w, m + h, r, r, track);
		float kr = adw.dp(11);
		// The knob centre runs from m+r to m+w−r, and its 11dp radius leaves a 2dp track rim
		// around it.
		float kx = m + r + pos * (w - 2 * r);
		float ky = m + r;
		c.drawCircle(kx, ky, kr, knob);
	}
}
