// Stand-in for the message server, written for this project from its callers (only the members it uses).
package com.femtioprocent.propaganda.data;

public enum MessageType {
    plain
}
