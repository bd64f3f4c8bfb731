/*
 * Tests the ExcelPreview program end to end by running it in a child JVM whose working directory
 * is a fresh temporary directory per test. Each test writes a settings XML, plus a template
 * workbook and data where needed, then checks the exit code, the return files, the log and the
 * output workbook. run builds the command from the current JVM's java.home and class path.
 * settings points the template, output and tmppath into the same directory. One test instead
 * drives runCmd and the logger in-process.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the program as its own process, as its users do, since main calls System.exit.
 */
public class ExcelPreviewTest
{
	@TempDir
	Path mDir;

	private int run( String... args ) throws Exception
	{
		// Four slots come before the program arguments: the java executable, -cp, the class path
		// and the main class. For example, one argument gives an array of five.
		String[] cmd = new String[args.length + 4];
		cmd[0] = System.getProperty( "java.home" ) + "/bin/java";
		cmd[1] = "-cp";
		cmd[2] = System.getProperty( "java.class.path" );
		cmd[3] = "ExcelPreview";
		System.arraycopy( args, 0, cmd, 4, args.length );
		// Relative outputs such as log/ and tmp/ land in the temporary directory because it is the
		// working directory. inheritIO sends the child's output straight to the test console, so
		// no pipe is left to fill and block it.
		Process p = new ProcessBuilder( cmd ).directory( mDir.toFile() ).inheritIO().start();
		return p.waitFor();
	}

	private String settings( String data, String onlyOpen ) throws Exception
	{
		Path s = mDir.resolve( "settings.xml" );
		// Only data and onlyopen vary between tests. The return value ret matches the RunXDO_ret
		// file names read below.
		Files.writeString( s, "<excelpreview><template>" + mDir.resolve( "template.xls" ) + "</template><data>" + data
			+ "</data><out>" + mDir.resolve( "out.xls" ) + "</out><return>ret</return><tmppath>" + mDir
			+ "</tmppath><locale>en_US</locale><onlyopen>" + onlyOpen + "</onlyopen></excelpreview>" );
		return s.toString();
	}

	private String read( String name ) throws Exception
	{
		return Files.readString( mDir.resolve( name ) );
	}

	private void writeTemplate() throws Exception
	{
		try( HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream( mDir.resolve( "template.xls" ).toFile() ) )
		{
			HSSFRow row = wb.createSheet().createRow( 0 );
			// These cells hold a whole-cell placeholder each, while the plain cell checks that
			// text without a placeholder is left as it was.
			row.createCell( 0 ).setCellValue( "${NAME}" );
			row.createCell( 1 ).setCellValue( "${CITY}" );
			row.createCell( 2 ).setCellValue( "plain" );
			wb.write( out );
		}
	}

	@Test
	public void fillsTemplateFromData() throws Exception
	{
		writeTemplate();
		Files.writeString( mDir.resolve( "data.xml" ), "<rows><NAME>Anna</NAME><CITY>Oslo</CITY></rows>" );
		assertEquals( 0, run( settings( mDir.resolve( "data.xml" ).toString(), "false" ) ) );
		assertEquals( "0", read( "tmp/RunXDO_ret_e.txt" ).trim() );
		assertEquals( "0", read( "tmp/RunXDO_ret.txt" ).trim() );
		assertTrue( mDir.resolve( "tmp.xls" ).toFile().isFile() );
		assertTrue( read( "log/excelpreview.log" ).contains( "Start Excel Preview" ) );
		try( HSSFWorkbook wb = new HSSFWorkbook( new FileInputStream( mDir.resolve( "out.xls" ).toFile() ) ) )
		{
			HSSFRow row = wb.getSheetAt( 0 ).getRow( 0 );
			assertEquals( "Anna", row.getCell( 0 ).getStringCellValue() );
			assertEquals( "Oslo", row.getCell( 1 ).getStringCellValue() );
			assertEquals( "plain", row.getCell( 2 ).getStringCellValue() );
		}
	}

	@Test
	public void reportsFailureInReturnFile() throws Exception
	{
		writeTemplate();
		// The process exits 0 even when processing fails. The failure shows only as 1 in the
		// return file and as the exception name in the log.
		assertEquals( 0, run( settings( mDir.resolve( "missing.xml" ).toString(), "false" ) ) );
		assertEquals( "1", read( "tmp/RunXDO_ret.txt" ).trim() );
		assertTrue( read( "log/excelpreview.log" ).contains( "FileNotFoundException" ) );
		// A missing template fails too, though the first run left its copy behind.
		Files.delete( mDir.resolve( "template.xls" ) );
		Files.writeString( mDir.resolve( "data.xml" ), "<rows><NAME>Anna</NAME></rows>" );
		assertEquals( 0, run( settings( mDir.resolve( "data.xml" ).toString(), "false" ) ) );
		assertEquals( "1", read( "tmp/RunXDO_ret.txt" ).trim() );
	}

	@Test
	public void onlyOpensOutFile() throws Exception
	{
		// An empty out.xls is enough here, since with onlyopen set to true no template or data is
		// read and no tmp directory is made.
		Files.writeString( mDir.resolve( "out.xls" ), "" );
		assertEquals( 0, run( settings( "data.xml", "true" ) ) );
		String log = read( "log/excelpreview.log" );
		assertTrue( log.contains( "Only Open\n" ) );
		assertTrue( log.contains( "File: " + mDir.resolve( "out.xls" ) ) );
		assertTrue( log.contains( "Only Open End" ) );
		assertFalse( new File( mDir.toFile(), "tmp" ).exists() );
	}

	@Test
	public void refusesIncompleteSettings() throws Exception
	{
		Path s = mDir.resolve( "settings.xml" );
		Files.writeString( s, "<excelpreview><template>t.xls</template></excelpreview>" );
		// Settings missing every element but template make the program exit 1 before it creates
		// the log directory.
		assertEquals( 1, run( s.toString() ) );
		assertFalse( new File( mDir.toFile(), "log" ).exists() );
	}

	@Test
	public void logsCommandOutput() throws Exception
	{
		ExcelPreview ep = new ExcelPreview();
		ep.mLg = new TBLogger( mDir.toString() );
		// setLogs has to run before runCmd so the command's output has a log to go to; closeLogs
		// flushes it before the file is read.
		ep.mLg.setLogs();
		// The Java literal hands backslash-n to printf, which turns it into newlines. Each output
		// line then appears between the runCmd Start and End markers.
		ep.runCmd( "printf one\\ntwo\\n" );
		ep.mLg.closeLogs();
		assertEquals( "runCmd Start\none\ntwo\nrunCmd End\n", read( "log/excelpreview.log" ) );
	}
}
