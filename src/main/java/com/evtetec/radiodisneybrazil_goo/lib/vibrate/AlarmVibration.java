/*
 * Starts and stops a repeating vibration through one shared Vibrator handle. start() plays a fixed
 * waveform that loops until stop() cancels it, and on devices without a vibrator it only logs a
 * warning.
 */
package com.evtetec.radiodisneybrazil_goo.lib.vibrate;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import timber.log.Timber;

public class AlarmVibration {

	/**
	 * Timings alternate off and on in milliseconds, starting with off. With repeat index 7, the
	 * waveform plays once through and then loops 800 on, 1000 off until cancelled.
	 */
	private final static long[] VIBRATE_PATTERN = {0, 500, 1000, 600, 1000, 700, 1000, 800, 1000};
	private static Vibrator vibrator = null;

	/**
	 * Инициализируем сервис вибрации, проверем вобще есть ли вибрация
	 */
	public static void start(Context context) {

		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		if (vibrator != null && vibrator.hasVibrator()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				VibrationEffect effect = VibrationEffect.createWaveform(VIBRATE_PATTERN, 7);
				vibrator.vibrate(effect);
			} else {
				vibrator.vibrate(VIBRATE_PATTERN, 7);
			}
		} else {
			Timber.tag("RN:RadioDisney").w("[vibrate/AlarmVibration, start] Warning: Device can't vibrate.");
			// Cleared so that a later stop() does nothing on a device that cannot vibrate.
			vibrator = null;
		}
	}

	/**
	 * Останаливаем вибрацию
	 */
	public static void stop() {
		if (vibrator != null) {
			vibrator.cancel();
		}
	}

}
