package com.brilatra.sdk.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Settings: the sign-in service hosts of each environment. All of them point at the sign-in
 * stand-in on this machine (stubs/java/com/brilatra/server/SignInServer). The lists stay mutable:
 * the init reply may put a new host in front.
 */
public class Environment {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18641;
    private static final String URL = "http://" + HOST + ":" + PORT;

    /**
     * Each environment has its own list object, so a host put in front of one leaves the others
     * unchanged. All three start with the same single URL.
     */
    public static List<String> OUTER_TEST = new ArrayList<>(Arrays.asList(URL));
    public static List<String> INNER_TEST = new ArrayList<>(Arrays.asList(URL));
    public static List<String> OUTER_RELEASE = new ArrayList<>(Arrays.asList(URL));
}
