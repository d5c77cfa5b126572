// Stand-in for the sign-in SDK's RecoveryContext: the type the given injectors name, with no members.
package com.evtetec.id.android;

public interface RecoveryContext {
}
