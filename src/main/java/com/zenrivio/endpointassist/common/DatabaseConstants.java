/*
 * Four int constants holding consecutive values 2131099648 to 2131099651, in declaration order.
 */
package com.zenrivio.endpointassist.common;

public final class DatabaseConstants {

	public static final int db_schema = 2131099648;
	public static final int destroy = 2131099649;
	public static final int handlers = 2131099650;
	public static final int oss_license = 2131099651;
}
