package app.media;

/**
 * The name some callers use for {@link BundleFactory}; it adds nothing of its own.
 */
public class Dimens extends BundleFactory {
}
