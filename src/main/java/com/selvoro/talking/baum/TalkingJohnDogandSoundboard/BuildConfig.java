package com.selvoro.talking.baum.TalkingJohnDogandSoundboard;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
