package com.zenrivio.endpointassist.common;

import com.zenrivio.endpointassist.R;

/**
 * Drawable resource ids that callers pass by name.
 */
public final class DrawableResources {
    public static final int ic_launcher = R.drawable.ic_launcher;
}
