/*
 * Static file helpers: an existence check, an HTTP download to a local path with an optional byte
 * cap, a delete that swallows errors, a recursive filtered file listing and a reader that returns
 * the first entry of an M3U8 playlist. Each method works on its own, with no shared state beyond
 * constants.
 */
package it.mediaset.infinity.discretix;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class Utils {
    private static final String LOG_TAG = "DownloadFile";

    /**
     * Both timeouts are in milliseconds, giving 60 seconds each.
     */
    public static final int CONNECTION_TIMEOUT = 60 * 1000;
    public static final int READ_DATA_TIMEOUT = 60 * 1000;
    public static final int BUFFER_SIZE = 4096;

	public static boolean checkFileExists(String fileFullPath)
	{
		File aFile = new File(fileFullPath);

		return aFile.exists();
	}
	
	/**
	 * nMaxBytes of -1 downloads the whole stream. For example, with a cap of 10000 the reads are
	 * 4096, 4096 and then min(4096, 1808), so the loop stops at exactly 10000 bytes. A cap of 0,
	 * or a negative value other than -1, writes an empty file.
	 */
	static public void DownloadFile(String fileURL, String path, int nMaxBytes) throws java.io.IOException
    {
		Log.i(LOG_TAG, "Downloading url: " + fileURL + ", dest: " + path);
        FileOutputStream outputStream = null;
        InputStream is = null;

		try {
            // The destination is created or truncated before connecting, so a failed connection
            // leaves an empty file behind.
            outputStream = new FileOutputStream(path);
            byte[] buffer = new byte[BUFFER_SIZE];

            boolean bDownloadAllFile = (nMaxBytes == -1);
            int totalBytesRead = 0;
            URL url = new URL(fileURL);
			URLConnection connection = url.openConnection();
            connection.setConnectTimeout(CONNECTION_TIMEOUT);
            connection.setReadTimeout(READ_DATA_TIMEOUT);
			is = connection.getInputStream();
			while( bDownloadAllFile || (totalBytesRead < nMaxBytes ))
			{
				int byteCount = bDownloadAllFile ? buffer.length : Math.min(buffer.length, nMaxBytes - totalBytesRead);
				// read may return fewer bytes than requested, so only bytesRead bytes are written
				// and counted.
				int bytesRead = is.read(buffer, 0 /* offset */, byteCount);
				if (bytesRead != -1) {
					totalBytesRead += bytesRead;
					outputStream.write(buffer, 0 /* offset */, bytesRead);
				}
				else {
					break;
				}
			}
			Log.i(LOG_TAG, "Downloading complete: " + totalBytesRead + " bytes downloaded");
		} finally {
            // The nested finally still closes the output stream if closing the input stream
            // throws.
            try {
                if( is != null ) {
                    is.close();
                }
            } finally {
                if( outputStream != null ) {
                    outputStream.close();
                }
            }
        }
    }

    public static void DownloadFile(String url, String path) throws IOException {
        DownloadFile(url, path, -1);
    }

    /**
     * Any exception and the result of delete() are ignored, so callers cannot tell whether the
     * file is gone.
     */
    public static void deleteFile(File file)
    {
        try
        {
            if(file.exists())
                file.delete();
        }catch(Exception e){}
        return;
    }

    /**
     * Recursively collects files under _inPath whose name starts with attachmentName and, unless
     * filesToSkip is empty, does not contain filesToSkip.
     */
    public static ArrayList<File> getFilesFromPath(String _inPath, String filesToSkip , String attachmentName)
    {

        File f = new File(_inPath);
        ArrayList<File> tFileList = new ArrayList<File>();
        // listFiles returns null when the path is not a readable directory, which yields an empty
        // list.
        File[] files = f.listFiles();
        if(files == null)
            return tFileList;
        for(File file : files)
        {
            if(file.isDirectory())
            {
                tFileList.addAll(getFilesFromPath(file.getAbsolutePath() , filesToSkip, attachmentName));
            }
            else
            {
                String [] paths = file.getAbsolutePath().split("/");
                // Takes the file name as the text after the last '/'.
                String result = paths[paths.length -1];
                // For example, with a skip value of "tmp" and a prefix of "log", "log1.txt" is
                // kept and "log_tmp.txt" is dropped; an empty prefix matches every name.
                if(((filesToSkip.isEmpty())|| !result.contains(filesToSkip)) && result.startsWith(attachmentName))
                {
                    tFileList.add(file);
                }
            }
        }
        return tFileList;
    }


    /**
     * Returns the first line that is non-empty and does not start with '#', which is the first
     * media URI of an M3U8 playlist. Returns null if no such line exists or on any I/O error.
     */
    public static String ParseFirstM3U8Path(String path2File) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(path2File), "UTF-8"));

            String line;
            while ((line = in.readLine()) != null ) {
                if(!line.isEmpty() && line.charAt(0) != '#') {
                   return  line.toString();
                }
            }
        } catch (UnsupportedEncodingException e) {
             e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

}
