package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Api: names an API that a client asks for.
 */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
