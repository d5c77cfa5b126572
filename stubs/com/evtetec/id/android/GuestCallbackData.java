// Stand-in for the sign-in SDK's GuestCallbackData: the data a login flow reports; this stand-in
// never signs anyone in, so there is none.
package com.evtetec.id.android;

public final class GuestCallbackData {
}
