package info.zaldavo.moetto_slider;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
