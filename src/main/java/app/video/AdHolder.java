package app.video;

import d.d.b.b.a.b_2;

/**
 * Mutable holder exposing one public loader field; nothing initializes it here.
 */
public class AdHolder {
    public b_2 loader;
}
