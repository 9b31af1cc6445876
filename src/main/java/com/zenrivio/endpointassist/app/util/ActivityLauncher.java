/*
 * Holds a fixed list of four activity class names, filled once when the class loads, and passes
 * each one to BaseActivity.addExemptActivity when registerExemptActivities is called.
 */
package com.zenrivio.endpointassist.app.util;

import com.zenrivio.endpointassist.common.ui.BaseActivity;
import com.zenrivio.endpointassist.common.utils.NullChecks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Utility to exempt all the listed activities
 */
public class ActivityLauncher {

    /**
     * Public and mutable, so any names added by other code before registration are passed on too;
     * the initial capacity of 4 matches the entries added below.
     */
    public static List activityClassNames = new ArrayList(4);

    static {
        activityClassNames
                .add("com.zenrivio.endpointassist.app.ui.DERecoveryActivity");
        activityClassNames
                .add("com.zenrivio.endpointassist.app.ui.DERegistrationActivity");
        activityClassNames
                .add("com.zenrivio.endpointassist.app.ui.FRPKeysActivity");
        activityClassNames
                .add("com.zenrivio.endpointassist.app.ui.VoyagerEnrollmentActivity");
    }

    // Registers each listed activity as exempt with BaseActivity
    public static void registerExemptActivities() {
        // Each call walks the whole list again, so calling it twice registers every name twice.
        if (!NullChecks.isNull(activityClassNames)) {
            for (Iterator iterator = activityClassNames.iterator(); iterator
                    .hasNext();) {
                String activityString = (String) iterator.next();
                BaseActivity.addExemptActivity(activityString);
            }
        }
    }
}
