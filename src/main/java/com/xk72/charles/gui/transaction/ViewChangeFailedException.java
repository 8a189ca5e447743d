package com.xk72.charles.gui.transaction;

public class ViewChangeFailedException extends Exception {
    public ViewChangeFailedException(String message) {
        super(message);
    }
}
