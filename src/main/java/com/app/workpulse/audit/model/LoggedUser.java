/*
 * Stores one saved credential row as five plain text fields with matching getters and setters;
 * nothing is checked, derived or converted on the way in or out.
 */
package com.app.workpulse.audit.model;

/**
 * Saved sign-in credentials of one user (Credential_table).
 */
public class LoggedUser {
    /**
     * Every field starts null, as the class has only the implicit constructor, until its setter
     * runs.
     */
    private String userId;
    private String password;
    private String accessId;
    private String firstName;
    private String lastName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAccessId() {
        return accessId;
    }

    public void setAccessId(String accessId) {
        this.accessId = accessId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
