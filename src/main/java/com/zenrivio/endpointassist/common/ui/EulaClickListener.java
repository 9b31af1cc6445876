/*
 * Click handler on the about screen that opens the eula_url string resource with an ACTION_VIEW
 * intent, then marks the app as not authenticated and resets AppComponents, so coming back to the
 * app does not keep the prior session state.
 */
package com.zenrivio.endpointassist.common.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zenrivio.endpointassist.common.StringResources;
import com.zenrivio.endpointassist.common.utils.AppComponents;

class EulaClickListener implements View.OnClickListener {

	final AboutActivity activity;

	EulaClickListener(final AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		final String url = activity.getString(StringResources.eula_url);
		final Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		activity.startActivity(i);
		BaseActivity.setAuthenticated(false);
		AppComponents.reset();
	}
}
