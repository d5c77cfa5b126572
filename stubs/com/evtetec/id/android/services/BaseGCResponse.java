// Stand-in for the sign-in SDK's services.BaseGCResponse: the response type GCService's methods
// name, with no members.
package com.evtetec.id.android.services;

public class BaseGCResponse<T> {
}
