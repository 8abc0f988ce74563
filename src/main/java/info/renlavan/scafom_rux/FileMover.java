/*
 * Copies a stream into a file at the given path: moveIt writes each chunk it reads, up to 8192
 * bytes, until the end of the stream.
 */
package info.renlavan.scafom_rux;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a stream, such as a bundled asset, into a file.
 */
public class FileMover {
	InputStream in;
	String path;

	public FileMover(InputStream in, String path) {
		this.in = in;
		this.path = path;
	}

	public void moveIt() throws IOException {
		OutputStream out = new FileOutputStream(path);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			// The file is closed even if copying throws; the input stream is left open for its
			// owner to close.
			out.close();
		}
	}
}
