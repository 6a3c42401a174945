/*
 * Two byte-stream helpers. getString drains a whole stream into memory through transfer and then
 * decodes it, so it suits bodies small enough to hold at once.
 */
package com.valvabex.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers for the web API: reading a whole body as text and copying a request body.
 */
public class StreamUtils {
	private static final int BufferSize = 4096;

	/**
	 * Reads the stream to its end as UTF-8 and closes it. A null stream, as getErrorStream gives
	 * for an error reply with no body, reads as "".
	 */
	public static String getString(InputStream in) throws IOException {
		if(in == null) return "";
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			transfer(in, out);
			// Bytes that are not valid UTF-8 are replaced rather than raising an error.
			return out.toString("UTF-8");
		} finally {
			// The stream is closed even when the read fails, and the IOException still reaches the
			// caller.
			in.close();
		}
	}

	/**
	 * Copies every byte of in to out. Neither stream is closed, so the caller can still flush out.
	 */
	public static void transfer(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[BufferSize];
		int read;
		while((read = in.read(buffer)) != -1) {
			// Only the bytes counted by read are written, since a read can fill just part of the
			// buffer.
			out.write(buffer, 0, read);
		}
	}
}
