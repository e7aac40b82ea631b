// Stand-in for the EZVIZ SDK (not served here): the error its calls throw.
package com.videogo.exception;

public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
}
