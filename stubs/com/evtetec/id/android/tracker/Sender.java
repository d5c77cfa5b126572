// Stand-in for the sign-in SDK's tracker.Sender: the type the given injectors name, with no members.
package com.evtetec.id.android.tracker;

public interface Sender {
}
