package com.renvovia.plugins;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test (its name keeps it out of the test run): runs one action of a plugin in
 * the stand-in host under Robolectric and prints the answers. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		File storage = new File(System.getProperty("storage"));
		storage.mkdirs();
		Host host = new Host(storage.getAbsoluteFile());
		host.exec(System.getProperty("plugin"), System.getProperty("action"), System.getProperty("args", "[]"), 1);
		if (host.started() != null) {
			System.out.println("started " + host.started().getComponent().getClassName());
		}
	}
}
