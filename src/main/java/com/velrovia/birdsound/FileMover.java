package com.velrovia.birdsound;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//=========================== File Mover====================================================================

public class FileMover {

	InputStream in;
	String path;

	public FileMover(InputStream in, String path) {
		this.in = in;
		this.path = path;
	}

	/**
	 * Writes the whole stream to the file at path and closes both. An IOException goes to the
	 * caller.
	 */
	public void moveIt() throws IOException {
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			byte[] buff = new byte[1024];
			int read;
			while ((read = in.read(buff)) > 0) {
				out.write(buff, 0, read);
			}
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
	}

}
