package com.telvarel.UTCalendario2016;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Holds the full permission name; code refers to it through this constant.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.telvarel.TelvarelCalendario2015.permission.C2D_MESSAGE";
    }
}
