// Stand-in for an outside class (the XML parser of a template library that no registry serves):
// only the members that ExcelPreview calls, handing on to the JDK's DOM parser.
package oracle.xdo.parser.v2;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class DOMParser
{
	private boolean mPreserveWhitespace;
	private XMLDocument mDocument;

	public void setPreserveWhitespace( boolean preserve )
	{
		mPreserveWhitespace = preserve;
	}

	public void parse( InputStream in ) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setIgnoringElementContentWhitespace( !mPreserveWhitespace );
		mDocument = new XMLDocument( factory.newDocumentBuilder().parse( in ) );
	}

	public XMLDocument getDocument()
	{
		return mDocument;
	}
}
