// Stand-in for the sign-in SDK's UpdateProfileCallbackData: the data a profile update reports;
// this stand-in updates no profile, so there is none.
package com.evtetec.id.android;

public final class UpdateProfileCallbackData {
}
