// Stand-in for the sign-in SDK's tracker.Tracker: the type the given injectors name, with no members.
package com.evtetec.id.android.tracker;

public interface Tracker {
}
