/*
 * Stands for the back-end servers (part of the gateway): the file download over the app's own
 * connection ("/r/FileDown/get", the lwp:// files). The file is a file of the data folder named
 * by the url's last segment, or the file of a media id of the data; its bytes go back in
 * segments (PARTIAL answers), the last one in the final answer.
 */
package gateway;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

final class FileServices {

    private static final int SEGMENT = 64 * 1024;

    private final Gateway gateway;

    FileServices(Gateway gateway) {
        this.gateway = gateway;
    }

    void register() {
        gateway.idl("/r/FileDown/get", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                // FileRequestPayload: 1 url, 2 startOffset, 3 endOffset
                File file = file((String) call.field(0, 1));
                if (file == null) {
                    throw new GatewayError(404, "404", "no file " + call.field(0, 1));
                }
                long total = file.length();
                long start = Math.max(0, call.number(0, 2));
                long end = call.number(0, 3) > 0 ? Math.min(call.number(0, 3), total) : total;
                RandomAccessFile in = new RandomAccessFile(file, "r");
                try {
                    in.seek(start);
                    while (end - start > SEGMENT) {
                        call.partial(segment(in, start, start + SEGMENT, total));
                        start += SEGMENT;
                    }
                    return segment(in, start, end, total);
                } finally {
                    in.close();
                }
            }
        });
    }

    private File file(String url) {
        if (url == null) {
            return null;
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        JsonObject media = gateway.find("media", "mediaId", name);
        File file = new File(new File(gateway.dataDir, "files"), media != null ? media.get("file").getAsString() : name);
        return name.contains("..") || !file.isFile() ? null : file;
    }

    /** A FileSegmentPayload: 1 start, 2 end, 3 data, 4 totalLength, 5 fileSize. */
    private static Map<Integer, Object> segment(RandomAccessFile in, long start, long end, long total) throws Exception {
        byte[] data = new byte[(int) (end - start)];
        in.readFully(data);
        Map<Integer, Object> segment = new HashMap<Integer, Object>();
        segment.put(1, start);
        segment.put(2, end);
        segment.put(3, data);
        segment.put(4, total);
        segment.put(5, total);
        return segment;
    }
}
