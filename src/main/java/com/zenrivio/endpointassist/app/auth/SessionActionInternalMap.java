/*
 * Package-private class implementing es, with no members declared here.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.es;

final class SessionActionInternalMap
  implements es
{
}
