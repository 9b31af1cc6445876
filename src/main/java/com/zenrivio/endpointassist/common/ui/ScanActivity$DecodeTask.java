package com.zenrivio.endpointassist.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.zxing.Result;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.handlers.HandlerRegistry;
import com.zenrivio.endpointassist.common.handlers.ICommandHandler;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.CodecUtils;
import com.zenrivio.endpointassist.common.utils.DialogHelper;

class DecodeTask extends AsyncTask<Result, Integer, Boolean> {
	final ScanActivity scanActivity;

	public DecodeTask(ScanActivity activity) {
		this.scanActivity = activity;
	}

	@Override
	protected Boolean doInBackground(Result... params) {
		return decodeBarcode(params);
	}

	protected Boolean decodeBarcode(Result... params) {
		Result result = params[0];
		boolean decodeResult = false;
		try {
			String rawcode = result.getText();

			byte[] encodedSequence = rawcode.getBytes();
			HandlerRegistry registry = new HandlerRegistry(scanActivity.context);
			ICommandHandler handler = registry.findHandler(encodedSequence);
			decodeResult = handler.handle(encodedSequence);
			Log.d(AppComponents.logTag, "***BEGUN --Invoked handler");
		} catch (ErrorCodeException e) {
			scanActivity.context.setErrorListener(e);
		}
		return decodeResult;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		handleResult(result);
	}

	protected void handleResult(Boolean result) {
		scanActivity.decodeTask = null;
		
		if (!result) {
			String msg = scanActivity.context.getErrorMessage();
			if (!CodecUtils.isBlank(msg)) {
				DialogHelper.showBlockingDialog(msg, scanActivity, scanActivity.loggedIn);
			}
		} else {
			
			Intent returnIntent = new Intent();
			returnIntent.putExtra(AppComponents.loginStatusTag, scanActivity.loggedIn);
			scanActivity.setResult(Activity.RESULT_OK, returnIntent);
			
			scanActivity.finish();
		}

		Log.d(AppComponents.logTag, "DONE with the ScanActivity async task");
	}
}
