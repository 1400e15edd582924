package common;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.crypto.AdRequest;
import app.crypto.AdResponse;

/**
 * Stand-in for the ID3 tag peeker in the ads SDK's copy of media3 (inferred from
 * PackageHelper.fetchAdResponse): reads the ID3v2 tag at the start of the input and lists the ids
 * of its frames. R8 merged it with other classes, so the int is the merged class id.
 */
public final class ResponseBuilder {
    public final int id;

    public ResponseBuilder(int id) {
        this.id = id;
    }

    /**
     * Gives null when the input does not start with an ID3v2 tag. A non-null noFramesFilter skips
     * the frames, so the response then has no items.
     */
    public AdResponse build(AdRequest input, Object noFramesFilter) {
        byte[] data = input.data;
        if (data.length < 10 || data[0] != 'I' || data[1] != 'D' || data[2] != '3') {
            return null;
        }
        int majorVersion = data[3];
        int end = Math.min(data.length, 10 + syncSafe(data, 6));
        List<String> frameIds = new ArrayList<>();
        if (noFramesFilter == null) {
            // ID3v2.2 frames have 3-character ids and 3-byte sizes; later versions use 4 and 4
            int idLength = majorVersion == 2 ? 3 : 4;
            int headerLength = majorVersion == 2 ? 6 : 10;
            int position = 10;
            // A zero byte where a frame id should start is the padding after the last frame
            while (position + headerLength <= end && data[position] != 0) {
                int size = majorVersion == 2 ? readInt(data, position + 3, 3)
                        : majorVersion == 4 ? syncSafe(data, position + 4) : readInt(data, position + 4, 4);
                if (size < 0) {
                    break;
                }
                frameIds.add(new String(data, position, idLength, StandardCharsets.ISO_8859_1));
                position += headerLength + size;
            }
        }
        return new AdResponse(frameIds.toArray());
    }

    /**
     * Reads four bytes that carry 7 bits each, as ID3v2 stores tag sizes.
     */
    private static int syncSafe(byte[] data, int offset) {
        return (data[offset] & 0x7F) << 21 | (data[offset + 1] & 0x7F) << 14 | (data[offset + 2] & 0x7F) << 7 | (data[offset + 3] & 0x7F);
    }

    private static int readInt(byte[] data, int offset, int length) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            value = value << 8 | (data[offset + i] & 0xFF);
        }
        return value;
    }
}
