package com.dortanex.livevideocall.WebResponse;

/**
 * follower/SendFriendRequest: whether it was done, and the server's message for the user.
 */
public class SendRequestResponse {
    /**
     * Field names follow the keys in the server's JSON.
     */
    public boolean success;
    public String message;
}
