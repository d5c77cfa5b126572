// Stand-in for the sign-in SDK's logging.Logger: the type the given injectors name, with no members.
package com.evtetec.id.android.logging;

public interface Logger {
}
