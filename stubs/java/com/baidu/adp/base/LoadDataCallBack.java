package com.baidu.adp.base;

/** Stands in for the host framework's load callback: a model hands its result to callback. */
public interface LoadDataCallBack {
    void callback(Object data);
}
