// Stand-in for ExoPlayer 2.9's BaseRenderer (obfuscated d.d.b.a.c): a renderer of one track type that decodes nothing.
package d.d.b.a;

public class c_2 implements G {

    /** trackType (1 audio, 2 video) */
    public final int a;

    public c_2(int trackType) {
        this.a = trackType;
    }

    @Override
    public void handleMessage(int messageType, Object payload) {
    }
}
