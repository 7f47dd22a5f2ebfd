package com.velsadex.net;

/**
 * 请求结果回调
 */
public interface OnResponse<T> {

    //服务器返回的数据符合规范
    void responseOk(final T data);

    //服务器返回的数据不符合规范
    void responseFail(final String code, final String msg);
}
