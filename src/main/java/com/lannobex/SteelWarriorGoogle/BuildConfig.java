package com.lannobex.SteelWarriorGoogle;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
