/*
 * Models one profile reply: success and message report the outcome, and data holds the profile
 * fields the screens show, including the profileid that registration returns.
 */
package com.dortanex.livevideocall.WebResponse;

/**
 * user/GetProfileDetail and user/Register: one user's profile.
 */
public class ProfileResponse {
    public boolean success;
    public String message;
    public Data data;

    public static class Data {
        public int profileid;
        public String nickname;
        public int age;
        public String gender;
        public String location;
        public String profilepic;
    }
}
