/*
 * Runs one fixed shell command from a small enum and collects its standard output, one string per
 * line. executeCommand returns null when the process cannot be started. Otherwise it returns the
 * lines read, which may be none, after it closes the streams and destroys the process.
 */
package it.mediaset.infinity.utils;

import it.mediaset.infinity.InfinityApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class ExecShell {

	/**
	 * Each constant holds the full argument array passed to exec; check_su_binary runs which to
	 * look for su.
	 */
	public enum SHELL_CMD {
		check_su_binary(new String[] { "/system/xbin/which", "su" }),
		;

		String[] command;

		private SHELL_CMD(String[] command) {
			this.command = command;
		}
	}

	public ArrayList<String> executeCommand(SHELL_CMD shellCmd) {
		ArrayList<String> result = new ArrayList<String>();
		String line = null;
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(shellCmd.command);
		} catch (Exception e) {
			return null;
		}
		BufferedWriter os = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		try {
			// Reads to end of stream, and an error partway through keeps the lines gathered so
			// far.
			while ((line = reader.readLine()) != null) {
				InfinityApplication.log.d("ExecShell--> Line received: " + line);
				result.add(line);
			}
			reader.close();
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				process.getErrorStream().close();
				reader.close();
				os.close();
			} catch (Exception e) {
			}
			process.destroy();
		}
		InfinityApplication.log.d("ExecShell Full response was: " + result);
		return result;
	}

}
