package com.welrodor.lib.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welrodor.lib.models.Arguments;
import com.welrodor.lib.tools.Utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;

class InputEvaluateTest {

    private static final String REQUEST = "{\"a\":\"PDFSIGN\",\"i\":\"APPROVAL\",\"w\":\"true\","
            + "\"b\":\"SGVsbG8gd29ybGQgZnJvbSB0aGUgdGVzdA==\",\"d\":\"https://example.org/result\",\"e\":\"ref-1\","
            + "\"j\":{\"o\":\"true\",\"u\":\"2\",\"x\":\"40\",\"y\":\"60\"}}";

    @Test
    void readsJsonRequestIntoArguments() {
        InputEvaluate in = new InputEvaluate();
        in.setVal(REQUEST);
        in.evaluateArg();
        Arguments args = in.getArguments();
        assertEquals(200, args.getDurumCode(), args.getDurum());
        assertEquals(Utils.SignPurpose.PDFSIGN, args.getSignpurpose());
        assertEquals(Utils.CommitmentType.APPROVAL, args.getCommitmentType());
        assertTrue(args.isWlan());
        assertEquals("ref-1", args.getResultpostval1());
        assertTrue(args.isPdfInsertSignIcon());
        assertEquals(40, args.getPdfSignIconPosX());
        assertEquals(2, args.getPdfSignIconOnPage());
    }

    @Test
    void readsBase64JsonRequestAndRefusesWhatIsNotJson() {
        InputEvaluate in = new InputEvaluate();
        in.setBase64Val(Base64.getEncoder().encodeToString(REQUEST.getBytes(StandardCharsets.UTF_8)));
        in.evaluateArg();
        assertEquals(200, in.getArguments().getDurumCode(), in.getArguments().getDurum());
        assertEquals("ref-1", in.getArguments().getResultpostval1());

        InputEvaluate bad = new InputEvaluate();
        bad.setVal("not json");
        bad.evaluateArg();
        assertEquals(202, bad.getArguments().getDurumCode());
    }

    @Test
    void refusesMissingPurposeAndBadUrl() {
        InputEvaluate noPurpose = new InputEvaluate();
        noPurpose.setVal("{\"b\":\"SGVsbG8gd29ybGQgZnJvbSB0aGUgdGVzdA==\",\"d\":\"https://example.org/r\",\"e\":\"x\"}");
        noPurpose.evaluateArg();
        assertEquals(441, noPurpose.getArguments().getDurumCode());

        InputEvaluate badUrl = new InputEvaluate();
        badUrl.setVal(REQUEST.replace("https://example.org/result", "not a url"));
        badUrl.evaluateArg();
        assertEquals(100, badUrl.getArguments().getDurumCode());
    }
}
