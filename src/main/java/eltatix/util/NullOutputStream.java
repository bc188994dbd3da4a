package eltatix.util;

import java.io.OutputStream;

/** Discards everything written to it. */
public class NullOutputStream extends OutputStream {

    @Override
    public void write(int b) {
    }
}
