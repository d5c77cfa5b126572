// Stand-in for the sign-in SDK's Connectivity: the type the given injectors name, with no members.
package com.evtetec.id.android;

public interface Connectivity {
}
