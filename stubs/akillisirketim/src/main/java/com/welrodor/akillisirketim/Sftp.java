// A replacement for the company workflow server ("Akıllı Şirketim"), written for this project because
// the real one cannot be had. Sftp: the data folder over SFTP (Apache MINA SSHD), with the list commands
// answered through the hardlink@openssh.com extension.
package com.welrodor.akillisirketim;

import java.io.IOException;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.AccessDeniedException;
import java.nio.file.CopyOption;
import java.nio.file.LinkOption;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileAttribute;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.DirectoryHandle;
import org.apache.sshd.sftp.server.FileHandle;
import org.apache.sshd.sftp.server.SftpFileSystemAccessor;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.apache.sshd.sftp.server.SftpSubsystemProxy;

final class Sftp {
    private Sftp() {
    }

    static SshServer start(Store s, String host, int port) throws IOException {
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost(host);
        sshd.setPort(port);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(s.file("/CONFIG/hostkey.ser")));
        sshd.setPasswordAuthenticator((login, password, session) -> s.login(login, password) != null);
        sshd.setPublickeyAuthenticator(null);
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(s.root));
        sshd.setSubsystemFactories(List.of(new SftpSubsystemFactory.Builder().withFileSystemAccessor(new Access(s)).build()));
        sshd.start();
        return sshd;
    }

    static String vpath(Path p) {
        return p.toAbsolutePath().normalize().toString().replace('\\', '/');
    }

    /** The data folder's access rules (Store.allowed) plus the list commands. */
    private static final class Access implements SftpFileSystemAccessor {
        private final Store s;

        Access(Store s) {
            this.s = s;
        }

        private static void check(Path p, boolean write) throws IOException {
            if (!Store.allowed(vpath(p), write)) throw new AccessDeniedException(vpath(p));
        }

        /** "/a/b/" is "/a/b", as OpenSSH takes it (the client makes "/SURECBITEN/<yyyy>/"). */
        @Override
        public Path resolveLocalFilePath(SftpSubsystemProxy sub, Path rootDir, String remotePath) throws IOException {
            String p = remotePath.length() > 1 ? remotePath.replaceAll("/+$", "") : remotePath;
            return SftpFileSystemAccessor.super.resolveLocalFilePath(sub, rootDir, p.isEmpty() ? "/" : p);
        }

        @Override
        public SeekableByteChannel openFile(SftpSubsystemProxy sub, FileHandle fh, Path file, String handle,
                                            Set<? extends OpenOption> options, FileAttribute<?>... attrs) throws IOException {
            check(file, options.contains(StandardOpenOption.WRITE) || options.contains(StandardOpenOption.APPEND));
            return SftpFileSystemAccessor.super.openFile(sub, fh, file, handle, options, attrs);
        }

        @Override
        public java.nio.file.DirectoryStream<Path> openDirectory(SftpSubsystemProxy sub, DirectoryHandle dh, Path dir, String handle,
                                                                 LinkOption... opts) throws IOException {
            check(dir.resolve("x"), false);
            return SftpFileSystemAccessor.super.openDirectory(sub, dh, dir, handle, opts);
        }

        @Override
        public void createDirectory(SftpSubsystemProxy sub, Path path) throws IOException {
            check(path, true);
            SftpFileSystemAccessor.super.createDirectory(sub, path);
        }

        @Override
        public void removeFile(SftpSubsystemProxy sub, Path path, boolean isDirectory) throws IOException {
            check(path, true);
            SftpFileSystemAccessor.super.removeFile(sub, path, isDirectory);
        }

        @Override
        public void renameFile(SftpSubsystemProxy sub, Path from, Path to, Collection<CopyOption> opts) throws IOException {
            check(from, true);
            check(to, true);
            SftpFileSystemAccessor.super.renameFile(sub, from, to, opts);
        }

        @Override
        public void copyFile(SftpSubsystemProxy sub, Path from, Path to, Collection<CopyOption> opts) throws IOException {
            check(from, false);
            check(to, true);
            SftpFileSystemAccessor.super.copyFile(sub, from, to, opts);
        }

        @Override
        public void setFileAttribute(SftpSubsystemProxy sub, Path file, String view, String name, Object value, LinkOption... opts) throws IOException {
            check(file, true);
            SftpFileSystemAccessor.super.setFileAttribute(sub, file, view, name, value, opts);
        }

        /** hardlink(command, folder) is a list command; real links are not offered. */
        @Override
        public void createLink(SftpSubsystemProxy sub, Path link, Path existing, boolean symLink) throws IOException {
            String a = vpath(existing), b = vpath(link), cmd = "^/(9520|9220|9221)/.*";
            String login = sub.getServerSession().getUsername();
            if (symLink || (!a.matches(cmd) && !b.matches(cmd))) throw new UnsupportedOperationException("links are not offered");
            Lists.command(s, login.substring(2), a.matches(cmd) ? a : b, a.matches(cmd) ? b : a);
        }
    }
}
