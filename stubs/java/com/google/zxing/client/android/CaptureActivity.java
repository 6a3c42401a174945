// Stand-in for the scanning activity of ZXing's Android scanner app, which no registry serves. The
// camera is a device and is not rebuilt: a run or a test puts a code in front of the camera with
// pointCameraAt, as a person would. When the activity is resumed and a code is there in a format
// the SCAN_FORMATS extra allows (any format without the extra), the code is read: the activity
// finishes with RESULT_OK and the extras SCAN_RESULT and SCAN_RESULT_FORMAT. With none, nothing is
// scanned and it waits. No image is decoded.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.camera.CameraManager;

import java.util.Arrays;

public abstract class CaptureActivity extends Activity {

	private static String codeText;
	private static BarcodeFormat codeFormat;
	/** The activity between onResume and onPause, which sees what is put in front of the camera. */
	private static CaptureActivity resumed;

	private CameraManager cameraManager;

	/**
	 * Puts a QR code holding text in front of the camera; null takes the code away.
	 */
	public static void pointCameraAt(String text) {
		pointCameraAt(text, BarcodeFormat.QR_CODE);
	}

	/**
	 * Puts a code of the given format holding text in front of the camera; null text takes the code
	 * away. A resumed scanner reads it on the main looper.
	 */
	public static void pointCameraAt(String text, BarcodeFormat format) {
		codeText = text;
		codeFormat = format;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (resumed != null) {
					resumed.scan();
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		cameraManager = new CameraManager();
		setContentView(getLayoutId());
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = this;
		resetStatusView();
		scan();
	}

	@Override
	protected void onPause() {
		if (resumed == this) {
			resumed = null;
		}
		super.onPause();
	}

	protected abstract int getLayoutId();

	/**
	 * Called on each resume, before the camera looks. The stand-in has no status view of its own.
	 */
	protected void resetStatusView() {
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	private void scan() {
		if (codeText == null || isFinishing()) {
			return;
		}
		String formats = getIntent().getStringExtra("SCAN_FORMATS");
		if (formats != null && !Arrays.asList(formats.split("\\s*,\\s*")).contains(codeFormat.name())) {
			return;
		}
		Intent result = new Intent(getIntent().getAction());
		result.putExtra("SCAN_RESULT", codeText);
		result.putExtra("SCAN_RESULT_FORMAT", codeFormat.toString());
		codeText = null;
		codeFormat = null;
		setResult(RESULT_OK, result);
		finish();
	}
}
