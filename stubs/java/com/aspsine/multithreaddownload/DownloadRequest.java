/*
 * Stand-in for multithreaddownload's DownloadRequest (com.aspsine.multithreaddownload): what to fetch (uri) and
 * where to put it (folder/name), made with DownloadRequest.Builder.
 */
package com.aspsine.multithreaddownload;

import java.io.File;

public class DownloadRequest {

    private final String uri;
    private final File folder;
    private final String name;

    private DownloadRequest(String uri, File folder, String name) {
        this.uri = uri;
        this.folder = folder;
        this.name = name;
    }

    String getUri() {
        return uri;
    }

    File getFolder() {
        return folder;
    }

    String getName() {
        return name;
    }

    public static class Builder {

        private String uri;
        private File folder;
        private CharSequence name;

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setFolder(File folder) {
            this.folder = folder;
            return this;
        }

        public Builder setName(CharSequence name) {
            this.name = name;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(uri, folder, name == null ? null : name.toString());
        }
    }
}
