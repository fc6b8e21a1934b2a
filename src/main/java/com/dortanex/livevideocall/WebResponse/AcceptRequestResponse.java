package com.dortanex.livevideocall.WebResponse;

/**
 * follower/VerifyFriendRequest: whether it was done, and the server's message for the user.
 */
public class AcceptRequestResponse {
    /**
     * Both fields keep their Java defaults, false and null, when not set.
     */
    public boolean success;
    public String message;
}
