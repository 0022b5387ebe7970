package com.media.util;

import app.media.BundleFactory;

/**
 * The name MainTabActivity uses for {@link BundleFactory}; it adds nothing of its own.
 */
public class AppUtils extends BundleFactory {
}
