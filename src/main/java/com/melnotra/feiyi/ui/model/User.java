/*
 * Plain account record whose public string fields are filled and read directly. isInheritor()
 * turns the inheritor flag into a boolean, and toString() prints the fields in a brace-wrapped
 * key:'value' form.
 */
package com.melnotra.feiyi.ui.model;

/**
 * 用户账号实体类
 *
 */
public class User {
    //性别 0:男  1:女
    public final static String MAN="0", WOMAN="1";
    public String userId;//用户id
    public String isInheritor;//是否为传承人
    public String loginName;
    public String tokenTime;
    public String mobile;
    public String userName;
    public String accessToken;
    public String email;
    public String headPhoto;
    public String qq;
    public String birthDay;//生日
    public String nickName;//用户昵称
    public String idCard;//身份证号
    public String sex;//性别
    public String wechat;//微信号

    public String wx;//微信号


    /**
     * Returns true only when the isInheritor field equals "0", the same string as MAN. Null or any
     * other value gives false, because equals is called on the constant.
     */
    public boolean isInheritor(){
        if(MAN.equals(this.isInheritor)){//是否为传承人
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Each field is wrapped in single quotes, so a null field prints as 'null'.
        return "{" +
                "userId:'" + userId + '\'' +
                ", loginName:'" + loginName + '\'' +
                ", tokenTime:'" + tokenTime + '\'' +
                ", mobile:'" + mobile + '\'' +
                ", userName:'" + userName + '\'' +
                ", accessToken:'" + accessToken + '\'' +
                ", email:'" + email + '\'' +
                ", headPhoto:'" + headPhoto + '\'' +
                ", qq:'" + qq + '\'' +
                ", birthDay:'" + birthDay + '\'' +
                ", nickName:'" + nickName + '\'' +
                ", idCard:'" + idCard + '\'' +
                ", sex:'" + sex + '\'' +
                ", wechat:'" + wechat + '\'' +
                ", isInheritor:'" + isInheritor + '\''+
                ", qq:'" + qq + '\''+
                ", wx:'" + wx + '\''+
                '}';
    }
}
