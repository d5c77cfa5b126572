// Stand-in for the sign-in SDK's GuestHandler: the type the given injectors name, with no members.
package com.evtetec.id.android;

public interface GuestHandler {
}
