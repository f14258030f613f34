/*
 * Carries one int call id alongside two static codes, 0 and 1. The id reads 0, the same as
 * CALLED_FOR_DIALOG, until setCallId runs.
 */
package it.mediaset.infinity.data.params;

public class GetNavSubAccountListParams{
    public static int CALLED_FOR_DIALOG = 0;
    public static int CALLED_FOR_FRAGMENT = 1;
    int callId;

    public int getCallId() {
        return callId;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

}
