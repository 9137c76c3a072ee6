package com.ixnebex.lyc.jufeng.game.mvp;

/**
 * A failure whose message is meant for the user (usually the server's msg); other errors show a
 * generic text.
 */
public class BaseException extends Exception {

    public BaseException() {
    }

    public BaseException(String message) {
        super(message);
    }
}
