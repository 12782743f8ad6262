/*
 * Reuses AppEnterMessage's encoding under type 0x08, which parse maps back to this class.
 */
package com.mirazo.tv.protocol;

/**
 * Same layout as AppEnterMessage; only the type byte differs.
 */
public class AppExitMessage extends AppEnterMessage {
    public AppExitMessage() {
        super();
        type = 0x08;
    }
}
