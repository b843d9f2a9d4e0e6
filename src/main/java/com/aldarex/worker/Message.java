package com.aldarex.worker;

/**
 * One line of a query conversation for AwesomeAdapter: its text and whether this user wrote it.
 */
public class Message {

    /**
     * Both fields are set once by the constructor; nothing in this class changes them.
     */
    String message;
    boolean isMine;

    public Message(String message, boolean isMine) {
        this.message = message;
        this.isMine = isMine;
    }

    public String getMessage() {
        return message;
    }

    public boolean isMine() {
        return isMine;
    }

    /** No message made here is a status line. */
    public boolean isStatusMessage() {
        return false;
    }
}
