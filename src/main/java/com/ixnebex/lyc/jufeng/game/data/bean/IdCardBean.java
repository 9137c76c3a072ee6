/*
 * Holds a code, a message, an int charge status and an untyped data object privately.
 */
package com.ixnebex.lyc.jufeng.game.data.bean;

public class IdCardBean {
    private String code;
    private String message;
    private int chargeStatus;
    private Object data;
}
