/*
 * Friend row value object. The constructor stores nineteen values, but only the profile id,
 * location, age, nickname and picture can be read back through getters; the rest stay private.
 */
package com.dortanex.livevideocall.Modal;

/**
 * One friend row as the Friends screen builds it from the server's data, with the text fields
 * already turned into strings.
 */
public class FriendModal {
    private int profileid;
    private String deviceid, gender, dob, location, age, mobile, facebookid, email, nickname, name,
            profilepic, usertype, about, referencecode, vipbadge;
    private int status, friendstatus, totalStar;

    /**
     * The parameter order differs from the field order, because status comes before vipbadge here.
     * Callers must therefore pass the arguments in this order, not in the order the fields are
     * declared.
     */
    public FriendModal(int profileid, String deviceid, String gender, String dob, String location, String age,
                       String mobile, String facebookid, String email, String nickname, String name,
                       String profilepic, String usertype, String about, String referencecode, int status,
                       String vipbadge, int friendstatus, int totalStar) {
        this.profileid = profileid;
        this.deviceid = deviceid;
        this.gender = gender;
        this.dob = dob;
        this.location = location;
        // Age is kept as text, so no numeric check or conversion happens here.
        this.age = age;
        this.mobile = mobile;
        this.facebookid = facebookid;
        this.email = email;
        this.nickname = nickname;
        this.name = name;
        this.profilepic = profilepic;
        this.usertype = usertype;
        this.about = about;
        this.referencecode = referencecode;
        this.status = status;
        this.vipbadge = vipbadge;
        this.friendstatus = friendstatus;
        this.totalStar = totalStar;
    }

    public int getProfileid() {
        return profileid;
    }

    public String getLocation() {
        return location;
    }

    public String getAge() {
        return age;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfilepic() {
        return profilepic;
    }
}
