/*
 * A compact player record: id, username, first and last names, last login and creation dates,
 * profile picture URL, rating, guest flag and an fbId string. It is filled through the
 * ten-argument constructor or through setters, and is Serializable so all these values travel with
 * an instance.
 */
package com.ep.common.player;

import java.io.Serializable;
import java.util.Date;

public class LitePlayer implements Serializable {

    private Integer playerId;
    private String username;
    private String firstName;
    private String lastName;
    private Date lastLoginDt;
    private Date createdDt;
    private String profilePicutreUrl;
    /**
     * rating is a primitive int, so it reads 0 rather than null when never set, while playerId
     * stays an Integer and can be null.
     */
    private int rating;
    /**
     * guest starts as false with the no-arg constructor.
     */
    private boolean guest;
    private String fbId;

    public LitePlayer() {
    }

    /**
     * Argument order matters: firstName and lastName, and lastLoginDt and createdDt, are
     * same-typed pairs the compiler cannot tell apart if swapped.
     */
    public LitePlayer(Integer playerId, String username, String firstName, String lastName, Date lastLoginDt, Date createdDt, String profilePicutreUrl, int rating, boolean guest, String fbId) {
        this.playerId = playerId;
        this.username = username;
        this.firstName = firstName;
        this.lastName = lastName;
        this.lastLoginDt = lastLoginDt;
        this.createdDt = createdDt;
        this.profilePicutreUrl = profilePicutreUrl;
        this.rating = rating;
        this.guest = guest;
        this.fbId = fbId;
    }

    public Date getCreatedDt() {
        return createdDt;
    }

    public String getFbId() {
        return fbId;
    }

    public String getFirstName() {
        return firstName;
    }

    public Date getLastLoginDt() {
        return lastLoginDt;
    }

    public String getLastName() {
        return lastName;
    }

    public Integer getPlayerId() {
        return playerId;
    }

    public String getProfilePicutreUrl() {
        return profilePicutreUrl;
    }

    public int getRating() {
        return rating;
    }

    public String getUsername() {
        return username;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setCreatedDt(Date createdDt) {
        this.createdDt = createdDt;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public void setLastLoginDt(Date lastLoginDt) {
        this.lastLoginDt = lastLoginDt;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    public void setProfilePicutreUrl(String profilePicutreUrl) {
        this.profilePicutreUrl = profilePicutreUrl;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // Lists id, username, names, both dates and profilePicutreUrl but leaves out rating, guest
        // and fbId, so those three never appear in this string.
        return "LitePlayer{" + "playerId=" + playerId + ", username=" + username + ", firstName=" + firstName + ", lastName=" + lastName + ", lastLoginDt=" + lastLoginDt + ", createdDt=" + createdDt + ", profilePicutreUrl=" + profilePicutreUrl + '}';
    }

}
