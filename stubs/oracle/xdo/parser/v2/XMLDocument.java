// Stand-in for an outside class (the parsed document of a template library that no registry
// serves): only the member that ExcelPreview calls, over a JDK DOM document.
package oracle.xdo.parser.v2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLDocument
{
	private Document mDocument;

	public XMLDocument( Document document )
	{
		mDocument = document;
	}

	public Element getDocumentElement()
	{
		return mDocument.getDocumentElement();
	}
}
