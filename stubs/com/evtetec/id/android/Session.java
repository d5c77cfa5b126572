// Stand-in for the sign-in SDK's Session: the type the given injectors name, with no members.
package com.evtetec.id.android;

public interface Session {
}
