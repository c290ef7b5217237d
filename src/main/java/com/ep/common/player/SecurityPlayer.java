package com.ep.common.player;

import java.io.Serializable;

/**
 * A player with the password hash made by PasswordUtil, for checking logins.
 */
public class SecurityPlayer implements Serializable {

    private Integer playerId;
    private String username;
    private String email;
    /**
     * The BCrypt hash, never the plain password.
     */
    private String password;

    public SecurityPlayer() {
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public Integer getPlayerId() {
        return playerId;
    }

    public String getUsername() {
        return username;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // Leaves out the password hash.
        return "SecurityPlayer{" + "playerId=" + playerId + ", username=" + username + ", email=" + email + '}';
    }

}
