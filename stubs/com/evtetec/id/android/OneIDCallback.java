// Stand-in for the sign-in SDK's OneIDCallback: the outcome of one sign-in flow, with its data.
package com.evtetec.id.android;

public interface OneIDCallback<T> {
    void onSuccess(T data);

    void onFailure(T data);
}
