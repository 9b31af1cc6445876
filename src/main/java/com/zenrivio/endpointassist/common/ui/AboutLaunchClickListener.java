/*
 * Click handler on the about screen that creates a new AboutActivity.LaunchTask and runs it with a
 * null argument on every click.
 */
package com.zenrivio.endpointassist.common.ui;

import android.view.View;

class AboutLaunchClickListener implements View.OnClickListener {

	final AboutActivity activity;

	AboutLaunchClickListener(final AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		AboutActivity.LaunchTask task = new AboutActivity.LaunchTask(activity);
		task.execute((Void) null);
	}
}
