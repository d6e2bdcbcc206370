/*
 * A single-field holder for the agreement text, read through getContent and set through
 * setContent.
 */
package com.solbeto.sunshine.bean;

/**
 * The user agreement, as HTML text.
 */
public class AgreementBean {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
