// Stand-in for ExoPlayer 2.9's BaseRenderer (obfuscated d.d.b.a.c): a renderer of one track type that decodes nothing but keeps the audio attributes it is sent.
package d.d.b.a;

public class c_2 implements G {
    public static final int MSG_SET_AUDIO_ATTRIBUTES = 3;

    /** trackType (1 audio, 2 video) */
    public final int a;
    public d.d.b.a.b.j_2 audioAttributes;

    public c_2(int trackType) {
        this.a = trackType;
    }

    @Override
    public int getTrackType() {
        return a;
    }

    @Override
    public void handleMessage(int messageType, Object payload) {
        if (messageType == MSG_SET_AUDIO_ATTRIBUTES) {
            audioAttributes = (d.d.b.a.b.j_2) payload;
        }
    }
}
