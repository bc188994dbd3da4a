// Stand-in for the message server, written for this project from its callers (only the members it uses).
package com.femtioprocent.propaganda.data;

public class Message {
    private final String text;

    public Message(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
