package com.dortanex.livevideocall.WebResponse;

/**
 * user/SendReport: whether it was done, and the server's message for the user.
 */
public class SendReportResponse {
    /**
     * Field names follow the keys in the server's JSON.
     */
    public boolean success;
    public String message;
}
