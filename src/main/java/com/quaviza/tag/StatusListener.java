package com.quaviza.tag;

/**
 * 状态回调
 */

public interface StatusListener {
    /**
     * 接收当前状态
     */
    public void onStatus(int status);

}
