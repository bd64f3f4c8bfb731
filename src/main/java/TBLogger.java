/*
 * Sends log lines to standard output until setLogs switches them to excelpreview.log under the log
 * subdirectory of the given path. The constructor deletes any previous log file, so each run
 * starts with a new log. closeLogs closes whichever writer is current.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class TBLogger
{
	
	private String mCurrentDirPath = "";
	
	public File mLogFile = null;
	
	private PrintWriter mSystemLog;
	
	
	public TBLogger( String path )
	{
		mCurrentDirPath = path;
		mSystemLog = new PrintWriter(System.out);
		deleteLogs();
	}
    
    public String getLogFileName()
    {
		return getLogDirName()+"/excelpreview.log";
    }
    
    public String getLogDirName()
    {
    	return mCurrentDirPath+"/log";
    }

	private boolean createDirs()
	{
		boolean ret = true;
		File logDir = new File( getLogDirName() );
		if( !logDir.exists() )
			if( !logDir.mkdir() )
				{ret = false;
				System.out.println("Log Dir creations failed");}
		return ret;
	}
    
    public void setLogs()
    {
    	createDirs();
	    File log = new File(getLogFileName());
        try
        {
          // Autoflush writes each println at once, so lines reach the file even if the process
          // exits without closeLogs; if opening fails, logging stays on standard output.
          mSystemLog = new PrintWriter(new OutputStreamWriter(new FileOutputStream(log), "UTF-8"), true);
        }
        catch (IOException ei) {
 	       ei.printStackTrace(System.err); 
        }
    }
    public void println(String s)
    {
    	mSystemLog.println(s);
    }
    public void println(Object o)
    {
    	mSystemLog.println(o);
    }
    public void closeLogs()
    {
    	mSystemLog.close();
    }
    private void deleteLogs()
    {
    	File log = new File(getLogFileName());
    	if(log.exists())
    		log.delete();
    }

    public PrintWriter getLogWriter()
    {
    	return mSystemLog;
    }

}
