package com.welrodor.tools;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welrodor.models.FileProperties;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The workflow jobs over HTTPS (protocol 200): /SFtpServer and /SFtpUpload. */
class AkilliSirketimHttpsTest extends AkilliSirketimJobs {
    @Override
    String transport() {
        return "https";
    }

    /** A file gone before its upload, a file deleted by another user before its download, a folder not empty: each reports failure. */
    @Test
    void failedShareTransfersAreReported() throws Exception {
        FileTransferMain a = ft("ali");
        String share = "/PAYLASIM-hata";
        Path f = Files.writeString(dir.resolve("var.txt"), "var");
        // One missing file makes the whole batch report false, yet var.txt still arrives, as the
        // next listing shows.
        assertFalse(a.uploadFileShare(new File[]{f.toFile(), dir.resolve("yok.txt").toFile()}, share));
        FileProperties p = a.getStorageListele(share).get("var.txt");
        assertTrue(ft("veli").deleteFileShare(List.of(p)));
        // Fails because veli deleted the file after ali listed it.
        assertFalse(a.downloadFileShare(List.of(p), Files.createDirectories(dir.resolve("down-hata")).toString()));
        assertTrue(a.uploadFileShare(f.toString(), share));
        // The folder still holds var.txt, uploaded again just above, so deleting it is refused.
        assertFalse(a.deleteFileShare(List.of(a.getStorageListele("/").get(share.substring(1)))));
    }
}
