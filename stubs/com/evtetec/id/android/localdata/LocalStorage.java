// Stand-in for the sign-in SDK's localdata.LocalStorage: the type the given injectors name, with no
// members.
package com.evtetec.id.android.localdata;

public interface LocalStorage {
}
