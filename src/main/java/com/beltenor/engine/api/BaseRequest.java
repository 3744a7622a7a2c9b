package com.beltenor.engine.api;

/**
 * The JSON body of the app's API requests (HttpUtils.postJson): the signed-in user's id and the
 * request's own data.
 */
public class BaseRequest<T> {
    public String userId;
    private T data;

    public void setData(T data) {
        this.data = data;
    }
}
