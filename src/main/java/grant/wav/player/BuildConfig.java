package grant.wav.player;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
