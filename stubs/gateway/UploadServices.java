/*
 * Stands for the back-end servers (part of the gateway): the file upload over the app's own
 * connection. "/r/FileUpload/pre" opens an upload (length, MD5), "/r/FileUpload/frag" takes the
 * fragments at their offsets, "/r/FileUpload/ci" checks the file and keeps it in the data
 * folder's files under a new media id, which it answers.
 */
package gateway;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class UploadServices {

    private final Gateway gateway;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Upload> uploads = new ConcurrentHashMap<String, Upload>();

    private static final class Upload {
        final long length;
        final String md5;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Upload(long length, String md5) {
            this.length = length;
            this.md5 = md5;
        }
    }

    UploadServices(Gateway gateway) {
        this.gateway = gateway;
    }

    void register() {
        gateway.idl("/r/FileUpload/pre", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                call.uid();
                Long length = call.arg(0, Long.class);
                String upId = hex(8);
                uploads.put(upId, new Upload(length == null ? -1 : length, call.arg(1, String.class)));
                return upId;
            }
        });
        gateway.idl("/r/FileUpload/frag", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                Upload upload = upload(call.arg(0, String.class));
                Long offset = call.arg(1, Long.class);
                byte[] data = call.arg(2, byte[].class);
                synchronized (upload) {
                    if (offset == null || offset != upload.bytes.size()) {
                        throw new GatewayError("4004", "fragment at " + offset + ", expected " + upload.bytes.size());
                    }
                    upload.bytes.write(data);
                }
                return null;
            }
        });
        gateway.idl("/r/FileUpload/ci", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                String upId = call.arg(0, String.class);
                Upload upload = upload(upId);
                byte[] data = upload.bytes.toByteArray();
                if (upload.length >= 0 && data.length != upload.length) {
                    throw new GatewayError("4004", "got " + data.length + " of " + upload.length + " bytes");
                }
                if (upload.md5 != null && !upload.md5.equals(md5(data))) {
                    throw new GatewayError("4004", "checksum does not match");
                }
                uploads.remove(upId);
                String mediaId = "up" + hex(12);
                File dir = new File(gateway.dataDir, "files");
                dir.mkdirs();
                FileOutputStream out = new FileOutputStream(new File(dir, mediaId));
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
                gateway.log("upload of uid " + call.session.uid + ": " + data.length + " bytes as " + mediaId);
                return mediaId;
            }
        });
    }

    private Upload upload(String upId) throws GatewayError {
        Upload upload = upId == null ? null : uploads.get(upId);
        if (upload == null) {
            throw new GatewayError("4004", "no upload " + upId);
        }
        return upload;
    }

    private String hex(int size) {
        byte[] bytes = new byte[size];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
