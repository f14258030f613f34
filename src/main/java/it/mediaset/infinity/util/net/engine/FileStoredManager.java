/*
 * Trims a cache directory when run: it adds up the sizes of the regular files directly inside it
 * and orders those files oldest first by modification time. If the total is above the maximum, it
 * deletes files from the oldest onward until the running total falls below the target size.
 */
package it.mediaset.infinity.util.net.engine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileStoredManager implements Runnable
{
	private File cacheDir;
	private long maxSize;
	private long targetSize;
	/**
	 * Byte count kept across calls to run; it is only changed by adding and subtracting file
	 * lengths.
	 */
	private long totalsize;

	public FileStoredManager(File CacheDir, long MaxSize, long TargetSize) 
	{
		cacheDir = CacheDir;
		maxSize = MaxSize;
		targetSize = TargetSize;
	}
	
	@Override
	public void run() 
	{
        File[] files = cacheDir.listFiles();
        // listFiles gives null when the path is not a readable directory, so there is nothing to
        // trim.
        if (files == null)
        	return;
        List<File> fileList=new ArrayList<File>();
        for (File f : files) 
        {
            if(f.isFile())
            {
		        totalsize+= f.length();
           	 	int fLen=fileList.size();
		        boolean added = false;
		        // Insertion sort by lastModified: the file goes before the first listed file that
		        // is newer, and files with equal times keep their listing order, e.g. times 5, 3,
		        // 4 end up as 3, 4, 5.
		        for(int i=0;i<fLen;i++)
		        {
		        	File existingFile = fileList.get(i);
		        	long time=f.lastModified()-existingFile.lastModified();
		        	if (time<0)
		        	{
		        		//Inserito cronologicamente prima
		        		added = true;
		        		fileList.add(i,f);
		        		break;
		        	}
		        }
		        if (!added)
		        	fileList.add(f);
            }
        }
        // Example: max 100, target 80, sizes oldest first 30, 40, 50 give a total of 120; deleting
        // 30 leaves 90, deleting 40 leaves 50 < 80, so the loop stops.
        if(totalsize>maxSize)
        {
        	int size = fileList.size();
        	for (int i=0;i<size;i++)
        	{
        		File f = fileList.get(i);
        		long len=f.length();
        		totalsize -= f.length();
        		f.delete();
	        	if (totalsize < targetSize) 
	        	{
	        		break;
	        	}
        	}
        }
	}
		
}
