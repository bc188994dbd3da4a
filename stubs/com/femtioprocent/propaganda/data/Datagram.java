// Stand-in for the message server, written for this project from its callers (only the members it uses).
package com.femtioprocent.propaganda.data;

/**
 * One datagram, one line in text form: "SENDER RECEIVER; MESSAGE" or "SENDER RECEIVER RECEIPT; MESSAGE".
 * Sender "_" stands for the sending connection's own address.
 */
public class Datagram {
    private AddrType sender;
    private final AddrType receiver;
    private final Message message;
    private String receipt;

    public Datagram(String line) {
        int i = line.indexOf(';');
        String[] head = line.substring(0, i).trim().split("\\s+");
        sender = new AddrType(head[0]);
        receiver = new AddrType(head[1]);
        receipt = head.length > 2 ? head[2] : null;
        message = new Message(line.substring(i + 1).trim());
    }

    public Datagram(AddrType sender, AddrType receiver, MessageType type, Message message) {
        this.sender = sender;
        this.receiver = receiver;
        this.message = message;
    }

    public AddrType getSender() {
        return sender;
    }

    public void setSender(AddrType sender) {
        this.sender = sender;
    }

    public AddrType getReceiver() {
        return receiver;
    }

    public Message getMessage() {
        return message;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    @Override
    public String toString() {
        return sender + " " + receiver + (receipt == null ? "" : " " + receipt) + "; " + message.getText();
    }
}
