/*
 * Holds one push registration id, made only through fromId since the constructor is private, and
 * puts that id into the sentence shown for it.
 */
package com.obvelio.chessmatesfree.c2dm;

/**
 * A stored push registration, described for the settings screen.
 */
public class C2dmRegistration {

    private String registrationId;

    private C2dmRegistration(String registrationId) {
        this.registrationId = registrationId;
    }

    public static C2dmRegistration fromId(String registrationId) {
        return new C2dmRegistration(registrationId);
    }

    public String getDescription() {
        return "Registered for push messages (" + registrationId + ")";
    }
}
