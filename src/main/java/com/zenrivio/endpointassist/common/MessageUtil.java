package com.zenrivio.endpointassist.common;

import com.zenrivio.endpointassist.R;

/**
 * Style resource ids of the two app themes that ThemeHelper.applyTheme sets.
 */
public final class MessageUtil {
    public static final int MeaThemeDark = R.style.MeaThemeDark;
    public static final int MeaThemeLight = R.style.MeaThemeLight;
}
