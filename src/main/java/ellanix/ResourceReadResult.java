package ellanix;

import java.io.InputStream;

/**
 * An opened resource of the hybrid page: its MIME type and its stream.
 */
public class ResourceReadResult {

    public final String mimeType;

    public final InputStream inputStream;

    public ResourceReadResult(String mimeType, InputStream inputStream) {
        this.mimeType = mimeType;
        this.inputStream = inputStream;
    }
}
