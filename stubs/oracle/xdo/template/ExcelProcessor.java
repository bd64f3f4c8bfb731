// Stand-in for an outside template engine that no registry serves, on Apache POI (HSSF, .xls):
// in every sheet, a string cell whose whole text is ${NAME} takes the text of the first NAME
// element of the data (empty when there is none); every other cell stays as it is.
package oracle.xdo.template;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ExcelProcessor
{
	private static final Pattern mField = Pattern.compile( "\\$\\{(.+)\\}" );

	private String mTemplate;
	private String mData;
	private String mOutput;

	public void setTemplate( String template )
	{
		mTemplate = template;
	}

	public void setData( String data )
	{
		mData = data;
	}

	public void setOutput( String output )
	{
		mOutput = output;
	}

	public void process() throws Exception
	{
		Document data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( new File( mData ) );
		try( InputStream in = new FileInputStream( mTemplate ); HSSFWorkbook wb = new HSSFWorkbook( in ) )
		{
			for( Sheet sheet : wb )
				for( Row row : sheet )
					for( Cell cell : row )
					{
						if( cell.getCellType() != CellType.STRING )
							continue;
						Matcher m = mField.matcher( cell.getStringCellValue() );
						if( !m.matches() )
							continue;
						Node n = data.getElementsByTagName( m.group(1) ).item(0);
						cell.setCellValue( n == null ? "" : n.getTextContent() );
					}
			try( OutputStream out = new FileOutputStream( mOutput ) )
			{
				wb.write( out );
			}
		}
	}
}
