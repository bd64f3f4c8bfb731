/*
 * Writes one-line status files into the tmp subdirectory of a base path, 0 meaning success and 1
 * failure. createReturnFile1 always writes 0 to RunXDO_ret_e.txt, createReturnFile2 writes the
 * outcome to RunXDO_ret.txt, and deleteReturnFile removes only the latter.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class ReturnFile
{
	
	private static final String mReturnFileName = "RunXDO_ret.txt";
	private static final String mReturnFileNameE = "RunXDO_ret_e.txt";
	private String mCurrentDirPath = "";
	
	public File mReturnFile = null;
	
	
	
	public ReturnFile( String path )
	{
		mCurrentDirPath = path;
	}
    
    public boolean deleteReturnFile()
    {
    	File rf = new File(getReturnFilePath(mReturnFileName));
    	if(rf.exists())
    		return rf.delete();
    	return true;
    }
    
    /**
     * A base of /w gives /w/tmp/RunXDO_ret.txt.
     */
    private String getReturnFilePath( String returnFileName )
    {
    	return getTmpDirName()+returnFileName;
    }
    
    private String getTmpDirName()
    {
    	return mCurrentDirPath+"/tmp/";
    }
    
	private boolean createDirs()
	{
		boolean ret = true;
		File tmpDir = new File( getTmpDirName() );
		if( !tmpDir.exists() )
		if( !tmpDir.mkdir() )
			ret = false;
		return ret;
	}
    
    public void createReturnFile1()
    {
    	createFile( mReturnFileNameE , true );
    }

    public void createReturnFile2( boolean isSuccess )
    {
    	createFile( mReturnFileName , isSuccess );
    }

    /**
     * Creates tmp/ first if missing, then overwrites the file; an IOException is printed to
     * standard error and the caller is not told.
     */
    private void createFile( String fileName , boolean isSuccess )
    {
    	createDirs();
	    File f = new File(getReturnFilePath(fileName));
        try
        {
          PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"), true);
          if(isSuccess)
        	  pw.println("0");
          else 
        	  pw.println("1");
          pw.close();
        }
        catch (IOException ei) {
 	       ei.printStackTrace(System.err); 
        }
    }

}
