package com.robot.common.event;

/**
 * An EventBus message: what happened, and its data if any.
 */
public class ActionEvent {
    private final EventAction action;
    private final Object data;

    public ActionEvent(EventAction action) {
        this(action, null);
    }

    public ActionEvent(EventAction action, Object data) {
        this.action = action;
        this.data = data;
    }

    public EventAction getAction() {
        return action;
    }

    public Object getData() {
        return data;
    }
}
