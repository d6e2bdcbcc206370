/*
 * Carries a name and a password together in two public, mutable fields.
 */
package com.solbeto.sunshine.bean;

public class EventBusMessage {
    public String name;
    public String password;

    public EventBusMessage(String name, String password) {
        this.name = name;
        this.password = password;
    }
}
