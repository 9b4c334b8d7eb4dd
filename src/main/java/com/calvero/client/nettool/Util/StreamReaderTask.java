/*
 * Reads an input stream to its end, typically on a worker thread through Callable, and returns its
 * text with appendText after every line; for example, lines "a" and "b" with "\n" give "a\nb\n".
 * readLine strips the original terminators, so appendText is the only separator in the result. The
 * reader and the stream are both closed whether reading ends or fails, so the stream cannot be
 * reused afterward.
 */
package com.calvero.client.nettool.Util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

public class StreamReaderTask implements Callable<String> {

    private InputStream stream;
    private String appendText; // Text to be appended after each line

    public StreamReaderTask(InputStream stream, String appendText) {
        this.stream = stream;
        this.appendText = appendText;
    }

    @Override
    public String call() throws Exception {
        StringBuilder str = new StringBuilder();
        String curLine;
        // InputStreamReader without a charset decodes with the platform default.
        BufferedReader bf = new BufferedReader(new InputStreamReader(stream));
        try {
            while ((curLine = bf.readLine()) != null) {
                str.append(curLine);
                str.append(appendText);
            }
        } finally {
            bf.close();
            stream.close();
        }
        return str.toString();
    }
}
