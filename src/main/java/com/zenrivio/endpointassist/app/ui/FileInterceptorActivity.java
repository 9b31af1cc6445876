/*
 * Receives a file opened with the app, works out its file name and routes it by extension. Names
 * ending in frpenc go to FRPDecryptActivity and names ending in mea go to
 * FileBasedVoyagerInitEnrollmentActivity, each with the name and the original URI as extras. For a
 * content URI, the name is the display name queried from the content resolver. For any other
 * scheme, it is the text after the last slash of the decoded data string. Any other extension, or
 * no name at all, shows the generic error toast.
 */
package com.zenrivio.endpointassist.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;

import com.zenrivio.endpointassist.R;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.CodecUtils;
import com.zenrivio.endpointassist.common.utils.DialogHelper;

public class FileInterceptorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String fileNameInCloud = null;
		String fileNameFromIntent = null;
		String fileExtension = null;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_progress_display);
		fileNameInCloud = Uri.decode(getIntent().getDataString());
		Cursor cursor = null;
		
		try {
			// Any exception in this block, for example when the intent has no scheme or no data,
			// is logged and leaves the name null, which leads to the error toast below.
			if (getIntent().getScheme().equals("content")) {
				cursor = this.getContentResolver().query(getIntent().getData(), null, null, null, null);
				if(cursor.moveToFirst()) {
					int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
					if(nameIndex >= 0) {
						fileNameFromIntent = cursor.getString(nameIndex);
					}
				}else{
					Log.e(AppComponents.logTag, "Missing cursor row");
				}
			} else {
				fileNameFromIntent = fileNameInCloud.substring(fileNameInCloud.lastIndexOf("/")+1, fileNameInCloud.length());
			}
		} catch (Exception e) {
			Log.e(AppComponents.logTag, "Unable to determine filename", e);
		}finally {
			// Closed in finally, so the cursor is released on every path, including after an
			// exception.
			if(cursor != null) {
				cursor.close();
			}
		}

		if (CodecUtils.isBlank(fileNameFromIntent)) {
			Log.e(AppComponents.logTag, "Cannot process file decryption without encrypted file name");
			DialogHelper.showToastAndFinish(R.string.error_generic, this, false);
		} else {
			// Takes the text after the last dot, so "plan.mea" gives "mea". A name with no dot has
			// lastIndexOf -1, so the whole name becomes the extension; for example, "report" gives
			// "report" and falls to the unknown branch.
			fileExtension = fileNameFromIntent.substring(fileNameFromIntent.lastIndexOf(".")+1);
			Log.d(AppComponents.logTag, "FileNameInCloud : " + fileNameInCloud);
            Log.d(AppComponents.logTag, "FileNameFromintent : " + fileNameFromIntent);
            Log.d(AppComponents.logTag, "Extension : " + fileExtension);
            Log.d(AppComponents.logTag, "FileURI : "+getIntent().getData());
			// Matching ignores case, so "Plan.FRPENC" is routed here too.
			if("frpenc".equalsIgnoreCase(fileExtension)) {
				Log.d(AppComponents.logTag, "Passing control to Decrypt activity");
				Intent intent = new Intent(this, FRPDecryptActivity.class);

	            intent.putExtra("FileName", fileNameFromIntent);
	            intent.putExtra("FileURI", getIntent().getData());
	            startActivity(intent);
	            // Finishing right after the hand-off removes this activity from the back stack.
	            finish();
			} else if ("mea".equalsIgnoreCase(fileExtension)) {
				Log.d(AppComponents.logTag, "Passing control to Enrollment activity");

					Intent intent = new Intent(this, FileBasedVoyagerInitEnrollmentActivity.class);

		            intent.putExtra("FileName", fileNameFromIntent);
		            intent.putExtra("FileURI", getIntent().getData());
		            startActivity(intent);
		            finish();
			} else {
				Log.d(AppComponents.logTag, "******************Unknown file intercepted");
				DialogHelper.showToastAndFinish(R.string.error_generic, this, false);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
