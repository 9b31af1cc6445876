package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.zxing.Result;

/**
 * Stand-in for the barcode scanner's capture screen, which drives the camera. There is no camera
 * here: a decoder (or a test acting as one) hands a decoded code to handleDecode, which the
 * subclass overrides.
 */
public class CaptureActivity extends Activity {

	public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
	}
}
