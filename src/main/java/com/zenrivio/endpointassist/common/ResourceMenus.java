/*
 * Six menu int constants rising in declaration order from 2131623936 to 2131623942; this login
 * differs from ResourceIds.login.
 */
package com.zenrivio.endpointassist.common;

public final class ResourceMenus {
    public static final int controller = 2131623936;
    public static final int get_current_password = 2131623938;
    public static final int login = 2131623939;
    public static final int scan = 2131623940;
    public static final int view_keys = 2131623941;
    public static final int view_keys_no_delete = 2131623942;
}
