/*
 * Runs the workflow jobs over SFTP and also checks, with a raw JSch session, the rules for
 * hardlink requests that the server treats as list commands. In those requests the last path
 * segment is the asker's code, a SHA-256 hex of license key plus login name. The server writes the
 * answer as files under /SUREC/ named after that code.
 */
package com.welrodor.tools;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.welrodor.lib.models.SurecTanim;
import com.welrodor.lib.tools.GenUtils;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;

/** The workflow jobs over SFTP (any protocol but 200), plus the rules of the hardlink list commands. */
class AkilliSirketimSftpTest extends AkilliSirketimJobs {
    @Override
    String transport() {
        return "sftp";
    }

    private String get(ChannelSftp c, String path) throws SftpException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        c.get(path, b);
        // Reads a whole remote file into memory and decodes it as UTF-8.
        return b.toString(java.nio.charset.StandardCharsets.UTF_8);
    }

    @Test
    void listCommandsAnswerOnlyTheAskersOwnCode() throws Exception {
        String path = create("komut", 0, "can").getSurecTanimFileName();
        Session ses = new JSch().getSession("bkcan", "127.0.0.1", srv.getPort());
        // Host key checking is switched off so the connection accepts the local server's key
        // without a known_hosts entry.
        ses.setConfig("StrictHostKeyChecking", "no");
        // The login name is "bk" plus the username, and the password is derived by GenUtils from
        // that name and the user's key.
        ses.setPassword(GenUtils.getHostGenelPassword("bkcan", key("can")));
        ses.connect();
        try {
            ChannelSftp c = (ChannelSftp) ses.openChannel("sftp");
            c.connect();
            String own = DigestUtils.sha256Hex(key("can") + "bkcan"), other = DigestUtils.sha256Hex(key("ali") + "bkali");
            // The same code answers in three files: .stm and .stt for this first command path, and
            // .stl for the 9520 command below.
            c.hardlink("/9220/1/0/1/" + own, "/SUREC/");
            assertTrue(get(c, "/SUREC/" + own + ".stm").contains(path));
            assertTrue(get(c, "/SUREC/" + own + ".stt").startsWith("1|0|1"));
            c.hardlink("/9220/1/1/1/" + own, "/SUREC/");
            // Changing the path segments changes the answer, so the process drops out of the .stm
            // list.
            assertFalse(get(c, "/SUREC/" + own + ".stm").contains(path));
            c.hardlink("/9520/0/0/0/" + own, "/SUREC/");
            assertTrue(get(c, "/SUREC/" + own + ".stl").contains(path));
            // Refused cases: another user's code, an unaccepted first segment, a target folder
            // other than /SUREC/, a plain hardlink of a real file, and reading the account file.
            assertThrows(SftpException.class, () -> c.hardlink("/9220/1/0/1/" + other, "/SUREC/"));
            assertThrows(SftpException.class, () -> c.hardlink("/9999/1/0/1/" + own, "/SUREC/"));
            assertThrows(SftpException.class, () -> c.hardlink("/9520/0/0/0/" + own, "/CONFIG/"));
            assertThrows(SftpException.class, () -> c.hardlink(path, "/SUREC/link.sc"));
            assertThrows(SftpException.class, () -> get(c, "/CONFIG/accounts.json"));
        } finally {
            ses.disconnect();
        }
    }

    /** veli's approval finishes a process that ali cancelled meanwhile: refused, and nothing lands among the completed. */
    @Test
    void finishingAProcessCancelledMeanwhileFails() throws Exception {
        SurecTanim s = create("gec-onay", 1, "veli");
        // veli downloads his copy before the cancellation, so his later finish uses state that is
        // already stale.
        SurecTanim v = ft("veli").downloadSurec(s.getSurecTanimFileName());
        s.setImzaIptalMi(1);
        assertTrue(ft("ali").surecİptalEt("/SUREC/", s, name(s)));
        v.getUserListe().get(0).setImzaladiMi(1);
        v.setImzaTamamlandimi(1);
        assertFalse(ft("veli").uploadSurecOnaylaFinish(v, name(s)));
        assertFalse(Files.exists(data("/SURECBITEN/" + YEAR + "/" + name(s))));
    }
}
