package com.dalvobex.business.net.base_net;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request parameters in insertion order, plus files for a multipart post.
 */
public class RequestParam {
    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    private final LinkedHashMap<String, List<File>> files = new LinkedHashMap<>();

    public RequestParam() {
    }

    /** A null value is not sent. */
    public void add(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    /** Each file is sent as a part named key (e.g. "pics[]"). */
    public void addFiles(String key, List<File> fileList) {
        files.put(key, fileList);
    }

    Map<String, String> getParams() {
        return params;
    }

    Map<String, List<File>> getFiles() {
        return files;
    }
}
