/*
 * Checks that 004's DocumentValidate in archive mode reports a valid PDF and a valid attached
 * CAdES at the "[ES_A]" level.
 */
package com.welrodor.lib.sign.verify;

import static com.welrodor.lib.sign.verify.SignedInputs.*;
import static org.junit.jupiter.api.Assertions.*;

import com.welrodor.lib.models.GenConfig;

import org.junit.jupiter.api.Test;

/** 004's DocumentValidate with updateTypeArchive=true upgrades a valid ES_BES to ES_A. */
class ArchiveValidateTest {

    static String archiveReport(byte[] file, String type) throws Exception {
        // The third constructor argument switches on archive mode. No original is passed because
        // both inputs carry their own content.
        DocumentValidate dv = new DocumentValidate(props(), new GenConfig(), true);
        dv.validateDoc(file, type, null, "belge", null);
        assertTrue(dv.isReportCompleted(), dv.getMessage());
        return text(dv.getGeneratedReport());
    }

    @Test
    void archiveModeUpgradesPdfAndAttachedCadesToEsA() throws Exception {
        for (String text : new String[]{archiveReport(pdf(), "pdf"), archiveReport(cades(CONTENT, true), "cadesattached")}) {
            assertTrue(text.contains(SIGNER) && text.contains(VALID), text);
            assertTrue(text.contains("[ES_A] Arşiv eİmza") && text.contains("Stand-in Timestamp Authority"), text);
        }
    }
}
