package com.dortanex.livevideocall.WebResponse;

import java.util.List;

/**
 * call/GetAllVideoCallHistory: the users this user has been in a call with.
 */
public class VideoCallHistory {
    public boolean success;
    public List<Datum> data;

    public static class Datum {
        /**
         * This is the other user's id. CallTest checks that each side of a call sees its partner
         * here.
         */
        public int profileid;
        public String nickname;
        public int age;
        public String gender;
        public String location;
        public String profilepic;
    }
}
