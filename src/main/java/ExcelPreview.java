/*
 * Reads a settings XML file named by the first argument, then either opens the existing output
 * workbook with the desktop's default application or fills an Excel template with XML data through
 * ExcelProcessor. When filling, it copies the template to tmp.xls and writes 0 to RunXDO_ret_e.txt
 * before processing. RunXDO_ret.txt then records 0 or 1 as the outcome. readXML must run first
 * because every later step reads the fields it sets.
 */
import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import oracle.xdo.parser.v2.DOMParser;
import oracle.xdo.parser.v2.XMLDocument;
import oracle.xdo.template.ExcelProcessor;

import org.w3c.dom.Element;

public class ExcelPreview
{
	private String mTemplate;
	private String mData;
	/**
	 * Base directory from the settings: log/ and tmp/ are created under it, and the template copy
	 * tmp.xls is placed directly in it.
	 */
	private String mTmpPath;
	private File   mOutFile;
	private String mRetFile;
	private String mLocale;
	private String mOnlyOpen;
	protected TBLogger mLg;
	private String mTBHome;

	protected ReturnFile mRf;

	private String mTmpTemplate;

	/**
	 * Both carry slashes at each end, so a base of /w gives /w/log/ and /w/tmp/.
	 */
	private static String mLogDir = "/log/";
	private static String mTmpDir = "/tmp/";


	/**
	 *
	 * @param String[] args
	 * args[0] = read file path
	 */
	public static void main( String[] args )  
	{
		try
		{
			ExcelPreview rx = new ExcelPreview();

			// A false return means the settings could not be read; exit before a logger exists,
			// since its directory comes from those settings.
			if(!rx.readXML(args[0]))
				System.exit(1);

			rx.mLg = new TBLogger( rx.mTmpPath ) ;
			rx.mLg.setLogs();

			rx.mLg.println( "Start Excel Preview" );
			rx.mLg.println( "only open: "+rx.mOnlyOpen );

			// Exact, case-sensitive match on untrimmed text, so a value such as " true" or "TRUE"
			// takes the fill path.
			if( rx.mOnlyOpen.equals("true") )
			{
				rx.mLg.println( "Only Open" );
				rx.mLg.println( "File: "+rx.mOutFile.getAbsolutePath() );
				rx.openFile( rx.mOutFile.getAbsoluteFile() );
				rx.mLg.println( "Only Open End" );	
				rx.mLg.closeLogs();
				// Returns from main without reaching System.exit, and no return files are written
				// in this mode.
				return;
			}
			else 
			{
				rx.createDirs();
				rx.mRf = new ReturnFile( rx.mTmpPath );
				// Removing an earlier RunXDO_ret.txt keeps a previous run's outcome from being
				// read as this one; a failed delete is only logged.
				if( !rx.mRf.deleteReturnFile() )
					rx.mLg.println( "Return File delete failed." );
				rx.mTmpTemplate = rx.mTmpPath+"/tmp.xls";
				rx.mLg.println( "mTemplate: "+rx.mTemplate );
				rx.mLg.println( "mTmpTemplate: "+rx.mTmpTemplate );
				rx.copyFiles( new File(rx.mTemplate) , new File(rx.mTmpTemplate) );
				rx.mRf.createReturnFile1();

				if( rx.runXDO() )
				{
					rx.mRf.createReturnFile2(true);
					rx.mLg.closeLogs();
				}
				else
				{
					rx.mLg.closeLogs();
					rx.mRf.createReturnFile2(false);					
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
			System.exit(1);
		}
		System.exit(0);
	}

	/**
	 * Processes the copy rather than the original template; any exception goes to the log and
	 * becomes false, which main records as 1.
	 */
	private boolean runXDO()
	{
		try
		{
			ExcelProcessor ep = new ExcelProcessor();
			ep.setTemplate( mTmpTemplate );
			ep.setData( mData );
			ep.setOutput( mOutFile.getAbsolutePath() );
			ep.process();
		}
		catch( Exception e)
		{
			e.printStackTrace( mLg.getLogWriter() );
			return false;
		}
		return true;
	}

	public void runCmd( String cmd )
	{
		try
		{
			mLg.println( "runCmd Start" );
			Process p = Runtime.getRuntime().exec( cmd );
			InputStream ins = p.getInputStream();
			BufferedReader reader = new BufferedReader( new InputStreamReader(ins) ); 
			String line = null;
			while( ( line = reader.readLine() ) != null ) {
			  mLg.println( line );
			}
		}
		catch(Exception e)
		{
			e.printStackTrace( mLg.getLogWriter() );
		}
		mLg.println( "runCmd End" );
	}

	/**
	 * Failures such as an unsupported desktop or a missing file are logged and not rethrown.
	 */
	private void openFile( File file )
	{
		try
		{
			Desktop.getDesktop().open( file );
		}
		catch( Exception e )
		{
			e.printStackTrace( mLg.getLogWriter() );
		}
	}

	private String getUniqueFileName()
	{
		long ls = System.currentTimeMillis();
		int ns = (int) (Math.random() * 100);
		return Integer.toString(ns) + Long.toString(ls) + "tmp.xls";
	}

	/**
	 * Each setting is the text of the first element with that tag anywhere under the root. A
	 * missing or empty element yields a null node, and the resulting NullPointerException is
	 * caught and returns false.
	 */
	private boolean readXML( String readFileName ) throws Exception
	{
		try
		{
			DOMParser dp = new DOMParser();
			dp.setPreserveWhitespace(true);
			FileInputStream inStream = new FileInputStream( readFileName );
			dp.parse( inStream );
			XMLDocument doc = dp.getDocument();
			inStream.close();
			
			Element root = doc.getDocumentElement();
			
			Element e = (Element) root.getElementsByTagName("template").item(0);
			mTemplate = e.getFirstChild().getNodeValue();

			e = (Element) root.getElementsByTagName("data").item(0);
			mData = e.getFirstChild().getNodeValue();
			
			e = (Element) root.getElementsByTagName("out").item(0);
			mOutFile = new File( e.getFirstChild().getNodeValue() );

			e = (Element) root.getElementsByTagName("return").item(0);
			mRetFile = e.getFirstChild().getNodeValue();

			e = (Element) root.getElementsByTagName("tmppath").item(0);
			mTmpPath = e.getFirstChild().getNodeValue();

			e = (Element) root.getElementsByTagName("locale").item(0);
			mLocale = e.getFirstChild().getNodeValue();

			e = (Element) root.getElementsByTagName("onlyopen").item(0);
			mOnlyOpen = e.getFirstChild().getNodeValue();

		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private String[] getLanguageLocale()
	{
		String loc = mLocale.trim();
		int index = loc.indexOf("_");
		if( index < 0 )
			index = loc.indexOf("-");
		String[] sl = new String[2];
		sl[0] = loc.substring( 0 , index );
		sl[1] = loc.substring( index+1 );
		return sl;
	}

	/**
	 * Uses mkdir, so the base path must already exist; failures are printed to standard output,
	 * and main ignores the result.
	 */
	private boolean createDirs()
	{
		boolean ret = true;
		File logDir = new File( mTmpPath + mLogDir );
		File tmpDir = new File( mTmpPath + mTmpDir );
		if( !logDir.exists() )
		if( !logDir.mkdir() )
		{
			ret = false;
			System.out.println("Log Dir creations failed");
		}
		if( !tmpDir.exists() )
		if( !tmpDir.mkdir() )
		{
			ret = false;
			System.out.println("Tmp Dir creations failed");
		}
		return ret;
	}
	
	private void copyFiles(File src, File dest)
	{
		try( FileInputStream is = new FileInputStream(src);
			FileOutputStream os = new FileOutputStream(dest) )
		{
 			// Copies in 256-byte chunks, writing only the l bytes the last read returned.
 			byte[] buffer = new byte[256];
			int l = 0;
			while ((l = is.read(buffer)) != -1)
			{
				os.write(buffer, 0, l);
			}
			os.flush();
		}
		catch (FileNotFoundException ei) {
			ei.printStackTrace(mLg.getLogWriter()); 
			// No stale or partial copy is left for the processor to read.
			dest.delete();
		} catch (IOException eio) {
		   eio.printStackTrace(mLg.getLogWriter());
		   dest.delete();
		}
	}

}
