/*
 * Stand-in for the NIM SDK's AbortableFuture (see NIMClient): setting the callback sends the call.
 */
package com.netease.nimlib.sdk;

/**
 * The NIM SDK's future also has abort(), which is absent here.
 */
public interface AbortableFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
