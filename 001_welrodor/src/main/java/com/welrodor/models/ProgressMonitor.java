/*
 * Prints JSch SFTP transfer progress to standard output: init stores the size and paths, count
 * adds up bytes and prints a percentage, and end prints the source path as downloaded.
 */
package com.welrodor.models;

import com.jcraft.jsch.SftpProgressMonitor;

import java.math.RoundingMode;

public class ProgressMonitor implements SftpProgressMonitor {

    private double bytesCopied = 0;
    private double fileSize = 0;
    private String src;
    private String dest;

    public ProgressMonitor() {
        // Changes rounding on the shared static format, so every other user of
        // IOUtil.PERCENT_FORMAT sees ceiling rounding too.
        IOUtil.PERCENT_FORMAT.setRoundingMode(RoundingMode.CEILING);
    }

    public void init(final int op, final String src, final String dest,
                     final long max) {
        this.fileSize = max;
        this.src = src;
        this.dest = dest;
    }

    public boolean count(final long bytes) {
        bytesCopied += bytes;
        System.out.print(IOUtil.calculatePercent(bytesCopied, fileSize) + "%...");
        // Returning false for a zero-byte chunk tells JSch to stop the transfer.
        return (bytes != 0);
    }

    public void end() {
        System.out.println(src + " downloaded \n");
    }

}
