package com.welrodor.tools;

/** The workflow jobs over HTTPS (protocol 200): /SFtpServer and /SFtpUpload. */
class AkilliSirketimHttpsTest extends AkilliSirketimJobs {
    @Override
    String transport() {
        return "https";
    }
}
