// Stand-in for the sign-in SDK's SWIDController: only the field its given injector sets.
package com.evtetec.id.android;

import com.evtetec.id.android.localdata.LocalStorage;

public class SWIDController {
    LocalStorage storage;
}
