// Stand-in for the sign-in SDK's services.GCErrorHandlingAdapter: only the call type GCService's
// methods return.
package com.evtetec.id.android.services;

public final class GCErrorHandlingAdapter {
    private GCErrorHandlingAdapter() {
    }

    /** A call to the guest service answering with a {@code T}. */
    public interface GCCall<T> {
    }
}
