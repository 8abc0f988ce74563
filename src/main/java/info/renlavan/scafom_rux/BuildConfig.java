package info.renlavan.scafom_rux;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
