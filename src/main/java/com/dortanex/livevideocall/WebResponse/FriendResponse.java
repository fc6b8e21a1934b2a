/*
 * Models one friends-list reply: data holds one Datum per friend link, and each Datum carries the
 * other user's profile fields together with the link fields status and friendstatus and a
 * totalStar count.
 */
package com.dortanex.livevideocall.WebResponse;

import java.util.List;

/**
 * follower/GetFriends: the user's friend links, each with the other user's profile.
 */
public class FriendResponse {
    public List<Datum> data;

    public static class Datum {
        public int profileid;
        public String deviceid;
        public String gender;
        public String dob;
        public String location;
        public int age;
        public String mobile;
        public String facebookid;
        public String email;
        public String nickname;
        public String name;
        public String profilepic;
        public String usertype;
        public String about;
        public String referencecode;
        public int status;
        public String vipbadge;
        public int friendstatus;
        public int totalStar;
    }
}
