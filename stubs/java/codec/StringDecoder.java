// Stand-in for the hidden-string runtime (outside code): decodes nothing.
package codec;

public class StringDecoder {

    /**
     * Ignores s and hands back the host set in the "share_it.host" system property, e.g.
     * "127.0.0.1:8443/stub", so spa's base URL points at the stub server.
     */
    public static String decode(String s) {
        return System.getProperty("share_it.host");
    }
}
