/*
 * Stand-in for Google Fit's DataType (play-services-fitness), which no registry serves: the one
 * type the app writes, with the scopes that reading and writing it need.
 */
package com.google.android.gms.fitness.data;

public final class DataType {
    public static final DataType TYPE_CALORIES_EXPENDED = new DataType("activity");

    private final String scopeGroup;

    private DataType(String scopeGroup) {
        this.scopeGroup = scopeGroup;
    }

    public String getReadScope() {
        return "https://www.googleapis.com/auth/fitness." + scopeGroup + ".read";
    }

    public String getWriteScope() {
        return "https://www.googleapis.com/auth/fitness." + scopeGroup + ".write";
    }
}
