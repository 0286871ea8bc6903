package jp.co.evvatec.mimikaki2;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
