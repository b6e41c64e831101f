/*
 * Checked exception that callers of createTerminalConfig catch to report "Already exist".
 */
package com.alnolix.act.ui.terminalconfig;

public class AlreadyExistException extends Exception {
    public AlreadyExistException() {
    }

    public AlreadyExistException(String message) {
        super(message);
    }
}
