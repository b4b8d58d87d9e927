/*
 * Writes the stack trace of any uncaught exception to a .stacktrace file, led by two lines read
 * from G. It then passes the same thread and exception to the handler it wraps, so the normal
 * crash path still runs.
 */
package com.alteza.gamebooster.exceptions;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Random;

public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler{

	private Thread.UncaughtExceptionHandler defaultExceptionHandler;

	public DefaultExceptionHandler(Thread.UncaughtExceptionHandler defaultHandler)
	{
		this.defaultExceptionHandler = defaultHandler;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e)
	{
		Writer result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result);
		e.printStackTrace(printWriter);

		try
		{
			// A random suffix from 0 to 99998 varies the file name between crashes; a repeated
			// number overwrites the earlier file.
			int random = new Random().nextInt(99999);
			String filename = G.APP_VERSION + "-" + Integer.toString(random);

			BufferedWriter bos = new BufferedWriter(new FileWriter(G.FILES_PATH + "/" + filename + ".stacktrace"));

			bos.write(G.ANDROID_VERSION + "\n");
			bos.write(G.PHONE_MODEL + "\n");
			bos.write(result.toString());
			bos.flush();
			bos.close();
		}
		catch (Exception ebos)
		{
			// A write failure is only printed, so the delegation below still happens.
			ebos.printStackTrace();
		}

		defaultExceptionHandler.uncaughtException(t, e);
	}
}
