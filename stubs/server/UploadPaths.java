// Stand-in for the app's server: image uploads (the app posts the file's bytes as the body).
package server;

import com.google.gson.JsonObject;

/**
 * Each upload is kept by the server and answered with its path, "/uploads/<n>.<ext>", which the
 * server then serves by GET.
 */
class UploadPaths {

    static void register(final SunshineServer s) {
        s.on("/universal/uploadAvatarImage", r -> upload(s, r));
        s.on("/universal/uploadCertificationImage", r -> upload(s, r));
    }

    private static JsonObject upload(SunshineServer s, SunshineServer.Request r) {
        if (r.bytes.length == 0) {
            return SunshineServer.answer(1, "没有上传文件");
        }
        String extension = imageExtension(r.bytes);
        if (extension == null) {
            return SunshineServer.answer(31, "图片格式不正确");
        }
        JsonObject a = SunshineServer.answer(100);
        a.addProperty("imageUrl", s.saveUpload(r.bytes, extension));
        return a;
    }

    /** jpg, png, gif or webp from the file's first bytes, or null when it is none of them. */
    private static String imageExtension(byte[] b) {
        if (startsWith(b, 0, 0xFF, 0xD8, 0xFF)) {
            return "jpg";
        }
        if (startsWith(b, 0, 0x89, 'P', 'N', 'G')) {
            return "png";
        }
        if (startsWith(b, 0, 'G', 'I', 'F', '8')) {
            return "gif";
        }
        if (startsWith(b, 0, 'R', 'I', 'F', 'F') && startsWith(b, 8, 'W', 'E', 'B', 'P')) {
            return "webp";
        }
        return null;
    }

    private static boolean startsWith(byte[] b, int offset, int... magic) {
        if (b.length < offset + magic.length) {
            return false;
        }
        for (int i = 0; i < magic.length; i++) {
            if ((b[offset + i] & 0xFF) != magic[i]) {
                return false;
            }
        }
        return true;
    }
}
