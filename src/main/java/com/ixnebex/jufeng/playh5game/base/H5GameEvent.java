/*
 * A typed wrapper over Guava's DeadEvent: the source carries a kind code and the event carries one
 * payload or an array of payloads.
 */
package com.ixnebex.jufeng.playh5game.base;

import com.google.common.eventbus.DeadEvent;

/**
 * 多消息体
 * H5Game Event
 */

public class H5GameEvent<T,W> extends DeadEvent {
    public H5GameEvent(T source, W event) {
        super(source, event);
    }
    public H5GameEvent(T source, W... event) {
        super(source, event);
    }
    @Override
    public T getSource() {
        return (T) super.getSource();
    }
    @Override
    public W getEvent() {
        return (W) super.getEvent();
    }
}
