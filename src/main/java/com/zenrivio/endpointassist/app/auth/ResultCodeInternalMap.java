/*
 * Class that implements es with no members; ResultCode keeps one instance of it in a static field.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.es;

final class ResultCodeInternalMap
  implements es
{
}
