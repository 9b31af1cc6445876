/*
 * Shows a list of log lines backed by a static adapter that every instance shares; the adapter is
 * created once, with a starting line. On creation, each displayable handler from a HandlerRegistry
 * built on the session receives a Messenger that wraps the single static LogHandler. The clear
 * button gets its own listener.
 */
package com.zenrivio.endpointassist.common.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.zenrivio.endpointassist.common.ResourceIds;
import com.zenrivio.endpointassist.common.ResourceLayouts;
import com.zenrivio.endpointassist.common.StringResources;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.handlers.HandlerRegistry;
import com.zenrivio.endpointassist.common.handlers.ICommandHandler;
import com.zenrivio.endpointassist.common.security.SecurityContextApi;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.DialogHelper;

import java.util.List;

public class LogActivity extends BaseActivity {

    private static final Handler logHandler;

    static {
        // There is one handler for the whole class, and every Messenger given to a handler wraps
        // it.
        logHandler = new LogHandler();
    }

    /**
     * Static, so log entries persist across instances. It is created lazily in onCreate under the
     * class lock.
     */
    static ArrayAdapter logAdapter;

    private SecurityContextApi session;

    /**
     * Initializes private members with appropriate state data
     */
    private void initSession()
    {
        try {
            AppComponents app = AppComponents.getInstance(this);
            session = app.getSecurityContext();
        } catch (ErrorCodeException e) {
            Log.e(AppComponents.logTag, "Unable to create required context objects", e);
            // After a failure the session stays as it was; in onCreate it is still null, so
            // onCreate returns early.
            DialogHelper.showToastAndFinish(StringResources.error_generic, this, false);
        }
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceLayouts.activity_log);
        this.initSession();
        if (session == null) {
            return;
        }
        synchronized (LogActivity.class) {
            if (logAdapter == null) {
                // The first instance's context builds the adapter, and later instances reuse it
                // unchanged.
                logAdapter = new ArrayAdapter<String>(this, ResourceLayouts.message);
                logAdapter.add("Started Logger...");
            }
        }
        final ListView logListView = this.findViewById(ResourceIds.in);
        logListView.setAdapter(LogActivity.logAdapter);
        HandlerRegistry handlers = null;
        try {
            handlers = new HandlerRegistry(this.session);
        } catch (ErrorCodeException e) {
            // If the registry cannot be built, the error is only logged, and the list is shown
            // without notifying any handler.
            Log.e(AppComponents.logTag, e.getMessage());
        }
        if (handlers != null) {
            for (final ICommandHandler handler : (List<ICommandHandler>) handlers.getDisplayableHandlers()) {
                handler.notifyLogActivityStartup(this.getApplicationContext(), new Messenger(LogActivity.logHandler));
            }
        }
        final Button refreshLoggerButton = this.findViewById(ResourceIds.clearLogsButton);
        refreshLoggerButton.setOnClickListener(new LogClearClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session is fetched again on each resume.
        this.initSession();
    }
}
